/*
 * A first-in, first-out list of named Runnable tasks that runAll drains on the calling thread.
 * Names let enqueue and cancel drop earlier tasks that share a name.
 */
package app.queue;

import app.util.ListUtils;

import java.util.LinkedList;
import java.util.List;

public class TaskQueue
{
    private final List tasks;

    public TaskQueue()
    {
        tasks = new LinkedList();
    }

    // Drops every queued task that carries the given name
    public void cancel(String name) {
        ListUtils.removeIf(tasks, new ListUtils.ListFilter() {
            @Override
            public boolean accept(Object o)
            {
                // name must not be null, because equals is called on it.
                return name.equals(((Task) o).getName());
            }
        });
    }

    public void enqueue(Task task, boolean replaceOldByName)
    {
        if (replaceOldByName)
        {
            cancel(task.getName());
        }
        tasks.add(task);
    }

    public void clear()
    {
        tasks.clear();
    }

    public void runAll()
    {
        // Each task is removed before it runs, so tasks it enqueues run in the same drain, and a
        // task it cancels by name is skipped.
        do
        {
            if (tasks.isEmpty())
            {
                return;
            }
            ((Task)tasks.remove(0)).run();
        } while (true);
    }

    public static abstract class Task implements Runnable
    {
        private final String name;

        public Task(String id)
        {
            name = id;
        }

        public String getName()
        {
            return name;
        }
    }
}
