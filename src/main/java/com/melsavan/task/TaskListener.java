package com.melsavan.task;

import com.melsavan.http.RequestListener;

/** Follows a task's billing-server request; the callbacks are RequestListener's. */
public interface TaskListener extends RequestListener {
}
