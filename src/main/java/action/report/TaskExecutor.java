/*
 * Tasks submitted here run one at a time, in submission order, on one shared thread.
 */
package action.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 所有上报任务在同一个后台线程上依次执行
 */
public class TaskExecutor {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
