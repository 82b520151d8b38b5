/*
 * Keeps a bounded first-in, first-out list of text entries and drops the oldest when a new one
 * would pass the limit. getInfos joins the kept entries in order without removing them.
 */
package com.rentatro.kms.logdog;

import java.util.LinkedList;
import java.util.Queue;

public class LogdogQueue {
    private int _maxQueueSize;
    private final Queue<StringBuilder> _queue;

    public LogdogQueue(int size) {

        _maxQueueSize = size;
        _queue = new LinkedList<>();
    }

    public void enqueue(StringBuilder info) {

        // With a limit of 3 holding a, b and c, enqueuing d drops a. A limit of 0 still keeps one
        // entry.
        if (_queue.size() >= _maxQueueSize) {

            dequeue();
        }

        _queue.offer(info);
    }

    public StringBuilder dequeue() {

        return _queue.poll();
    }

    public StringBuilder peek() {

        return _queue.peek();
    }

    public boolean isEmpty() {

        return _queue.isEmpty();
    }

    public StringBuilder getInfos() {

        StringBuilder infos = new StringBuilder();

        for (StringBuilder info: _queue) {

            infos.append(info);
        }

        return infos;
    }
}
