#!/usr/bin/env bash
# Builds what is needed and starts the app in Robolectric with the backend replacement (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt </dev/null
# A self-signed key for 127.0.0.1, made once: the backend replacement serves HTTPS with it and the JVM trusts it.
KEY=target/backend-key.p12 TRUST=target/backend-trust.p12 PASS=changeit
keytool() { local out; out=$(command keytool "$@" 2>&1) || { echo "$out" >&2; return 1; }; }
if [ ! -f "$TRUST" ]; then
  rm -f "$KEY" target/backend.crt
  keytool -genkeypair -noprompt -keystore "$KEY" -storetype PKCS12 -storepass "$PASS" -alias backend -keyalg RSA \
    -keysize 2048 -validity 3650 -dname CN=127.0.0.1 -ext san=ip:127.0.0.1
  keytool -exportcert -keystore "$KEY" -storepass "$PASS" -alias backend -file target/backend.crt
  keytool -importcert -noprompt -keystore "$TRUST" -storetype PKCS12 -storepass "$PASS" -alias backend \
    -file target/backend.crt
fi
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
  -Dapp.server.keystore="$KEY" -Dapp.server.keystore.password="$PASS" \
  -Djavax.net.ssl.trustStore="$TRUST" -Djavax.net.ssl.trustStorePassword="$PASS" \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" shell.AppShell "$@"
