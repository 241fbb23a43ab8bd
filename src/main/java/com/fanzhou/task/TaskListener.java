package com.fanzhou.task;

/** Follows a task: before it starts, while it progresses and when it ends (main thread). */
public interface TaskListener {

    void onPreExecute();

    /**
     * progress is untyped, and the task decides what it carries.
     */
    void onUpdateProgress(Object progress);

    void onPostExecute(Object result);
}
