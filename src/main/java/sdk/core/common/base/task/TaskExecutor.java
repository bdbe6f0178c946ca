package sdk.core.common.base.task;

import ad.sdk.core.BackgroundExecutor;

// Another name of ad.sdk.core.BackgroundExecutor.
public class TaskExecutor extends BackgroundExecutor {
}
