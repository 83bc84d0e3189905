// Stand-in for the Play services Task (tasks complete on the main looper); the working task is d.g.b.c.o.f0.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract Exception getException();

    public abstract TResult getResult();

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<? super TResult> listener);
}
