/*
 * Stand-in for the native SIP/media engine that com.velronex.etcall.service.SipService drives (a device
 * library that can't be had here), together with the PBX and the remote parties behind it. No sockets, no
 * audio and no video. The PBX answers a REGISTER with 200 only when the authenticator set on it (the
 * backend's user store: number, password) accepts the user, else 403; with no authenticator it refuses.
 * The remote party of an outgoing call rings, then answers after a short delay unless the run or test
 * tells it to keep ringing, be busy or hang up. A call can be placed to a registered user. Every event
 * reaches the engine's listener through the main looper, as a native engine hands its callbacks to the
 * app's main thread.
 */
package stubs.sip;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

public class SipEngine {

    /** Invite-session states reported through Listener.onCallState. */
    public static final int CALLING = 1, INCOMING = 2, EARLY = 3, CONFIRMED = 5, DISCONNECTED = 6;

    /** Seconds a registration is granted for. */
    public static final int EXPIRES = 900;

    /** What the remote party does with an outgoing call once it rings. */
    public enum Remote { ANSWER, RING, BUSY, HANGUP }

    public interface Listener {
        void onRegState(int accId, int code, String reason, int expires);

        void onIncomingCall(int accId, int callId, String remoteNumber, boolean video);

        void onCallState(int callId, int state, int code, String reason);
    }

    private static class Call {
        int state;
        SurfaceView window;

        Call(int state) {
            this.state = state;
        }
    }

    private static final SipEngine INSTANCE = new SipEngine();

    public static SipEngine get() {
        return INSTANCE;
    }

    // PBX and remote party, set by the start or the tests
    private BiPredicate<String, String> authenticator;
    private Remote remote = Remote.ANSWER;
    private long answerDelayMs = 2000;

    // engine
    private Listener listener;
    private final Map<Integer, String> registered = new HashMap<>(); // account id -> user the PBX accepted
    private final Map<Integer, Call> calls = new HashMap<>();
    private int nextAccId, nextCallId;
    private SurfaceView preview;

    public synchronized void setAuthenticator(BiPredicate<String, String> authenticator) {
        this.authenticator = authenticator;
    }

    public synchronized void setRemote(Remote remote) {
        this.remote = remote;
    }

    public synchronized void setAnswerDelay(long ms) {
        answerDelayMs = ms;
    }

    // ---- engine calls ----

    public synchronized void start(Listener listener) {
        this.listener = listener;
    }

    /** Drops every account and call at once; events still queued are not delivered. */
    public synchronized void stop() {
        listener = null;
        registered.clear();
        calls.clear();
        preview = null;
    }

    /** Registers user with the PBX; the answer comes through onRegState. Returns the account id. */
    public synchronized int addAccount(String user, String password) {
        final int accId = nextAccId++;
        final boolean ok = authenticator != null && authenticator.test(user, password);
        if (ok) {
            registered.put(accId, user);
        }
        post(l -> l.onRegState(accId, ok ? 200 : 403, ok ? "OK" : "Forbidden", ok ? EXPIRES : 0));
        return accId;
    }

    public synchronized void removeAccount(int accId) {
        registered.remove(accId);
    }

    /** Calls number from a registered account; -1 when the account is not registered. */
    public synchronized int makeCall(int accId, String number, boolean video) {
        if (!registered.containsKey(accId)) {
            return -1;
        }
        final int callId = nextCallId++;
        calls.put(callId, new Call(EARLY));
        post(l -> l.onCallState(callId, CALLING, 0, "Calling"));
        post(l -> l.onCallState(callId, EARLY, 180, "Ringing"));
        final Remote r = remote;
        if (r != Remote.RING) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> remoteActs(callId, r), answerDelayMs);
        }
        return callId;
    }

    /** Answers an incoming call that is ringing. */
    public synchronized void answer(int callId) {
        Call call = calls.get(callId);
        if (call != null && call.state == INCOMING) {
            call.state = CONFIRMED;
            post(l -> l.onCallState(callId, CONFIRMED, 200, "OK"));
        }
    }

    /** Ends a call; code is the SIP status sent (486 busy, 603 decline, 200 for a hang-up). */
    public synchronized void hangup(int callId, int code) {
        end(callId, code, "Local hang-up");
    }

    /** Video is not rendered here: the windows are only kept, the remote one with its call. */
    public synchronized void setVideoWindow(int callId, SurfaceView window, boolean isLocal) {
        Call call = calls.get(callId);
        if (isLocal) {
            preview = window;
        } else if (call != null) {
            call.window = window;
        }
    }

    // ---- PBX and remote party ----

    /** Places a call from number "from" to the registered user "to"; -1 when nobody is registered as "to". */
    public synchronized int incomingCall(String from, String to, boolean video) {
        for (Map.Entry<Integer, String> e : registered.entrySet()) {
            if (e.getValue().equals(to)) {
                final int accId = e.getKey();
                final int callId = nextCallId++;
                calls.put(callId, new Call(INCOMING));
                post(l -> l.onIncomingCall(accId, callId, from, video));
                return callId;
            }
        }
        return -1;
    }

    /** The remote party hangs up (or the caller of a ringing incoming call gives up). */
    public synchronized void remoteHangup(int callId) {
        end(callId, 200, "Remote hang-up");
    }

    private synchronized void remoteActs(int callId, Remote r) {
        Call call = calls.get(callId);
        if (call == null || call.state != EARLY) {
            return;
        }
        if (r == Remote.ANSWER) {
            call.state = CONFIRMED;
            post(l -> l.onCallState(callId, CONFIRMED, 200, "OK"));
        } else if (r == Remote.BUSY) {
            end(callId, 486, "Busy Here");
        } else {
            end(callId, 603, "Decline");
        }
    }

    private void end(int callId, int code, String reason) {
        if (calls.remove(callId) != null) {
            post(l -> l.onCallState(callId, DISCONNECTED, code, reason));
        }
    }

    private void post(Consumer<Listener> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Listener l;
            synchronized (this) {
                l = listener;
            }
            if (l != null) {
                event.accept(l);
            }
        });
    }
}
