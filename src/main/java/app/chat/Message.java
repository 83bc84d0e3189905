/*
 * Mutable chat message whose timestamp is in seconds, with sent and failed flags giving its
 * delivery state.
 */
package app.chat;

public class Message {
  public String sender;
  public String text;
  public long timestamp;
  public boolean sent;
  public boolean failed;
}
