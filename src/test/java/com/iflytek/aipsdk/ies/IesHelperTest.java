/*
 * Tests the IesHelper worker thread and IatIesHelper with an engine address of 127.0.0.1. A shared
 * listener collects each reply as its code followed by its result. Several tests reach the
 * helper's private queue and workThread through reflection, wait until the worker blocks on an
 * empty queue, then drive it by holding or notifying the queue's monitor. This checks a plain
 * reply, a request racing the worker's emptiness check, a failure spreading to queued requests,
 * and shutdown.
 */
package com.iflytek.aipsdk.ies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.iessdk.iatNlp.IIatIesListener;
import com.iflytek.iessdk.iatNlp.IatIesHelper;
import com.welvivio.voicecomplaints.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class IesHelperTest extends AppTest {
    final List<String> replies = new CopyOnWriteArrayList<>();
    /**
     * Because of this format, a successful reply starts with 0 and a failed one with its error
     * code.
     */
    final IIesListener listener = (result, code) -> replies.add(code + result);

    static IesHelper helper() throws Exception {
        return new IesHelper("127.0.0.1", Files.createTempDirectory("ies").toString());
    }

    /** The worker, once it waits on an empty queue. */
    static Thread idleWorker(IesHelper ies) throws InterruptedException {
        Thread worker = ReflectionHelpers.getField(ies, "workThread");
        // A thread is WAITING inside Object.wait with no timeout, so this returns once the worker
        // is parked on a monitor.
        await(() -> worker.getState() == Thread.State.WAITING);
        return worker;
    }

    static String reply(String text) {
        // Expected reply: code 0, then a JSON whose matchInfo is itself a JSON string, escaped
        // once more, holding one key entry carrying the text.
        return "0{\"matchInfo\":\"{\\\"key\\\":[{\\\"mean\\\":\\\"content\\\",\\\"text\\\":\\\"" + text + "\\\"}]}\"}";
    }

    @Test
    public void replyEndsWhereTheEngineEndedIt() throws Exception {
        helper().getResult(null, "路灯坏了", listener);
        await(() -> !replies.isEmpty());
        assertEquals(reply("路灯坏了"), replies.get(0));
    }

    @Test
    public void requestOfferedWhileTheWorkerFindsTheQueueEmptyIsAnswered() throws Exception {
        IesHelper ies = helper();
        Object waitedOn = ReflectionHelpers.getField(ies, "queue");
        idleWorker(ies);
        // The swapped-in queue makes a request from inside the first isEmpty call that finds it
        // empty. That request therefore arrives after the queue was seen empty, and the test
        // passes only if it is still answered.
        ReflectionHelpers.setField(ies, "queue", new ConcurrentLinkedQueue<IesMessage>() {
            boolean offered;

            @Override
            public boolean isEmpty() {
                boolean empty = super.isEmpty();
                if (empty && !offered) { // the request comes just after the worker's look at the queue
                    offered = true;
                    ies.getResult(null, "路灯坏了", listener);
                }
                return empty;
            }
        });
        // Notifying the old queue object, the monitor the worker waits on, wakes the worker so it
        // looks at the queue again.
        synchronized (waitedOn) {
            waitedOn.notify();
        }
        await(() -> !replies.isEmpty());
        assertEquals(reply("路灯坏了"), replies.get(0));
    }

    @Test
    public void failedRequestAnswersTheOnesQueuedBehindIt() throws Exception {
        IesHelper ies = helper();
        Object queue = ReflectionHelpers.getField(ies, "queue");
        idleWorker(ies);
        // Both requests are queued while the test holds the monitor the worker waits on. A waiting
        // thread cannot return from wait without that monitor, so the first request cannot be
        // taken before the second is in.
        synchronized (queue) {
            ies.getResult(null, "路灯坏了", listener, 8);
            ies.getResult(null, "请修理", listener);
        }
        await(() -> replies.size() == 2);
        // The failed request's reply is only the code with no result; the one queued behind it
        // only has to start with the same code.
        assertEquals("10117", replies.get(0));
        assertTrue(replies.get(1).startsWith("10117"));
    }

    @Test
    public void destroyEndsTheWorker() throws Exception {
        IesHelper ies = helper();
        Thread worker = idleWorker(ies);
        ies.destroy();
        // join waits at most 5 s, so a worker that ignores destroy fails the assertion instead of
        // hanging the run.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void writingAMissingAudioFileEndsTheSession() throws Exception {
        List<SpeechError> errors = new CopyOnWriteArrayList<>();
        IatIesHelper iat = new IatIesHelper(RuntimeEnvironment.getApplication(), "127.0.0.1", new IIatIesListener() {
            public void onVolumeChanged(int volume, byte[] data) { }
            public void onBeginOfSpeech() { }
            public void onEndOfSpeech() { }
            public void onIatResult(String text, boolean isLast) { }
            public void onNlpResult(String json, int code) { }
            public void onError(SpeechError error) { errors.add(error); }
            public void onWakeUp(String keyword, int confidence) { }
        });
        // The path points into a fresh, empty directory, so the file never exists; the session
        // must report an error and stop listening.
        iat.writeAudio(Files.createTempDirectory("pcm").resolve("missing.pcm").toString());
        await(() -> !errors.isEmpty());
        assertFalse(iat.isListening());
    }
}
