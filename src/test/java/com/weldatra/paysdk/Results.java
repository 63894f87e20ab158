package com.weldatra.paysdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/** A main-thread Handler that keeps what the requests post, and waits for it. */
public class Results extends Handler {
    private final List<Message> messages = new ArrayList<Message>();

    public Results() {
        // Bound to the main looper, so messages are handled only when the test idles it.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Copied, because the looper recycles the original Message after handleMessage returns.
        messages.add(Message.obtain(msg));
    }

    /** Runs the main looper until the list holds count items, or 5 s pass. */
    public static void await(List<?> list, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (list.size() < count && System.currentTimeMillis() < end) {
            // Idling runs posted messages. The sleep lets request threads make progress between
            // passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The next message posted, or null when none came. */
    public Message next() throws InterruptedException {
        await(messages, 1);
        // Messages come out in the order they were posted.
        return messages.isEmpty() ? null : messages.remove(0);
    }
}
