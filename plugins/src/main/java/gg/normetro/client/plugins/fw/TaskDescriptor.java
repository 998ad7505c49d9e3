package gg.normetro.client.plugins.fw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a task to its TaskManager: the name shown as the current task, the priority that orders the tasks
 * (highest first), whether acting stops the lower tasks that tick, and whether it is on the EventBus while the
 * plug-in runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaskDescriptor {
    /**
     * Every task class needs this annotation: TaskManager reads it for each task from start() on,
     * so a class without it fails there.
     */
    String name();

    int priority() default 0;

    /**
     * Takes effect only on a tick where run() returns true.
     */
    boolean blocking() default false;

    boolean register() default false;
}
