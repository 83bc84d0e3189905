// Stand-in for the Play services PendingResult status listener (shrinker short name): completes the task from the status.
package d.g.b.c.e.p;

import com.google.android.gms.common.api.Status;

public final class a0 {
    private final com.google.android.gms.tasks.TaskCompletionSource source;
    private final b0 converter;
    private final p_2.b statusConverter;

    public a0(com.google.android.gms.common.api.PendingResult pendingResult, com.google.android.gms.tasks.TaskCompletionSource source, b0 converter, p_2.b statusConverter) {
        this.source = source;
        this.converter = converter;
        this.statusConverter = statusConverter;
    }

    @SuppressWarnings("unchecked")
    public void onComplete(Status status) {
        if (status.isSuccess()) {
            source.setResult(converter.response);
        } else {
            source.setException(statusConverter.convert(status));
        }
    }
}
