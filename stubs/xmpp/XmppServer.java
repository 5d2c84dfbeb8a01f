/*
 * Stand-in for the company's XMPP chat server, which can't be had. Domain etcall, plain-text stream
 * (no TLS), SASL PLAIN checked against the given authenticator (number, password), resource bind and
 * session, an empty roster. Each message goes to every session of its bare address with the sender's
 * full address as from; messages for a user with no session are kept and delivered at its first presence.
 */
package stubs.xmpp;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiPredicate;

public class XmppServer {
    static final String DOMAIN = "etcall";

    private final ServerSocket serverSocket;
    private Thread acceptor;
    private final BiPredicate<String, String> auth;
    private final Map<String, List<Session>> online = new HashMap<>();
    private final Map<String, List<String>> offline = new HashMap<>();
    private final List<Session> sessions = new ArrayList<>();

    private XmppServer(int port, BiPredicate<String, String> auth) throws IOException {
        this.serverSocket = new ServerSocket(port);
        this.auth = auth;
    }

    public static XmppServer start(int port, BiPredicate<String, String> auth) throws IOException {
        XmppServer server = new XmppServer(port, auth);
        server.acceptor = new Thread(server::accept, "xmpp-accept");
        server.acceptor.start();
        return server;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
            acceptor.join(); // the port is let go once the accepting thread has left accept()
        } catch (IOException | InterruptedException ignored) {
        }
        List<Session> all;
        synchronized (this) {
            all = new ArrayList<>(sessions);
        }
        for (Session s : all) s.close();
    }

    /** java stubs.xmpp.XmppServer [xmppPort [backendPort]]: the chat server with the backend stand-in as its user store. */
    public static void main(String[] args) throws Exception {
        stubs.backend.BackendServer backend = stubs.backend.BackendServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 8060);
        XmppServer xmpp = start(args.length > 0 ? Integer.parseInt(args[0]) : 5222, backend::checkUser);
        System.out.println("XMPP stand-in, domain " + DOMAIN + ", port " + xmpp.port() + "; users of the backend stand-in on port " + backend.port());
    }

    private void accept() {
        try {
            while (true) {
                Session s = new Session(serverSocket.accept());
                synchronized (this) {
                    sessions.add(s);
                }
                Thread t = new Thread(s::run, "xmpp-session");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // closed by stop()
        }
    }

    /** Sends the message to every session of the bare address, or keeps it for the first presence. */
    private void route(String bare, String stanza) {
        List<Session> to;
        synchronized (this) {
            to = new ArrayList<>(online.getOrDefault(bare, new ArrayList<>()));
            if (to.isEmpty()) {
                offline.computeIfAbsent(bare, k -> new ArrayList<>()).add(stanza);
            }
        }
        for (Session s : to) s.send(stanza);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** One element read from the client with its attributes, children and text. */
    static class El {
        String name, ns, text = "";
        Map<String, String> attrs = new LinkedHashMap<>();
        List<El> kids = new ArrayList<>();

        El kid(String name) {
            for (El k : kids) if (k.name.equals(name)) return k;
            return null;
        }

        String attr(String name) {
            return attrs.get(name);
        }
    }

    class Session {
        final Socket socket;
        Writer out;
        String user;
        String jid;
        boolean present;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                XmlPullParser p = new MXParser();
                p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                p.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (int t = p.next(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
                    if (t == XmlPullParser.END_TAG && p.getName().equals("stream")) {
                        send("</stream:stream>");
                        break;
                    }
                    if (t != XmlPullParser.START_TAG) continue;
                    if (p.getName().equals("stream")) {
                        openStream();
                    } else if (!handle(read(p))) {
                        break;
                    }
                }
            } catch (Exception e) {
                // the client went away
            }
            close();
        }

        void openStream() {
            send("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' from='" + DOMAIN
                    + "' id='" + UUID.randomUUID().toString().substring(0, 8) + "' version='1.0'>"
                    + (user == null
                    ? "<stream:features><mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms></stream:features>"
                    : "<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></stream:features>"));
        }

        El read(XmlPullParser p) throws Exception {
            El e = new El();
            e.name = p.getName();
            e.ns = p.getNamespace();
            for (int i = 0; i < p.getAttributeCount(); i++) e.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
            for (int t = p.next(); t != XmlPullParser.END_TAG && t != XmlPullParser.END_DOCUMENT; t = p.next()) {
                if (t == XmlPullParser.START_TAG) e.kids.add(read(p));
                else if (t == XmlPullParser.TEXT) e.text += p.getText();
            }
            return e;
        }

        /** Returns false when the stream is to be closed. */
        boolean handle(El e) {
            switch (e.name) {
                case "auth":
                    // SASL PLAIN carries authzid, authcid and password split by NUL, and the part
                    // of the authcid before any @ is the number checked; after one failure the
                    // stream is closed here rather than letting the client try again as RFC 6120
                    // allows.
                    String[] plain = new String(Base64.getDecoder().decode(e.text.trim()), StandardCharsets.UTF_8).split("\0", -1);
                    String number = plain.length == 3 ? plain[1].split("@")[0] : "";
                    if (plain.length == 3 && auth.test(number, plain[2])) {
                        user = number;
                        send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                        return true;
                    }
                    send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure></stream:stream>");
                    return false;
                case "iq":
                    iq(e);
                    return true;
                case "presence":
                    // Smack sends this only when it disconnects, and its disconnect waits for the server to close
                    if ("unavailable".equals(e.attr("type"))) {
                        send("</stream:stream>");
                        return false;
                    }
                    if (jid != null && e.attr("type") == null && !present) {
                        present = true;
                        List<String> kept;
                        synchronized (XmppServer.this) {
                            kept = offline.remove(user + "@" + DOMAIN);
                        }
                        if (kept != null) for (String m : kept) send(m);
                    }
                    return true;
                case "message":
                    String to = e.attr("to");
                    if (jid == null || to == null) return true;
                    // Only the to, from, type and id attributes and the body and thread children
                    // are passed on, so any other extension in a message, such as receipts or chat
                    // states, is dropped, unlike a standard server, which forwards the stanza
                    // whole; messages from a stream with no bound address are dropped silently.
                    StringBuilder m = new StringBuilder("<message to='" + esc(to) + "' from='" + esc(jid) + "'");
                    if (e.attr("type") != null) m.append(" type='").append(esc(e.attr("type"))).append("'");
                    if (e.attr("id") != null) m.append(" id='").append(esc(e.attr("id"))).append("'");
                    m.append(">");
                    for (String k : new String[]{"body", "thread"}) {
                        if (e.kid(k) != null) m.append("<").append(k).append(">").append(esc(e.kid(k).text)).append("</").append(k).append(">");
                    }
                    route(to.split("/")[0], m.append("</message>").toString());
                    return true;
                default:
                    return true;
            }
        }

        void iq(El e) {
            String type = e.attr("type");
            if (!"get".equals(type) && !"set".equals(type)) return;
            String head = "<iq type='result' id='" + esc(String.valueOf(e.attr("id"))) + "'>";
            El q = e.kids.isEmpty() ? null : e.kids.get(0);
            if (user != null && q != null && q.name.equals("bind")) {
                El res = q.kid("resource");
                // With no resource asked for, the fixed resource etcall is used rather than one
                // the server generates, and two sessions may end up with the same full address.
                jid = user + "@" + DOMAIN + "/" + (res == null || res.text.isEmpty() ? "etcall" : res.text);
                synchronized (XmppServer.this) {
                    online.computeIfAbsent(user + "@" + DOMAIN, k -> new ArrayList<>()).add(this);
                }
                send(head + "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + esc(jid) + "</jid></bind></iq>");
            } else if (jid != null && q != null && q.name.equals("session")) {
                send(head + "</iq>");
            } else if (jid != null && q != null && q.name.equals("query") && "jabber:iq:roster".equals(q.ns)) {
                send(head + "<query xmlns='jabber:iq:roster'/></iq>");
            } else {
                // Any other get or set, such as service discovery or ping, gets an error reply
                // here, and iq results or errors sent by the client are ignored.
                send("<iq type='error' id='" + esc(String.valueOf(e.attr("id"))) + "'><error type='cancel'>"
                        + (user == null ? "<not-authorized" : "<feature-not-implemented")
                        + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
            }
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                // the session closes when its reader ends
            }
        }

        void close() {
            synchronized (XmppServer.this) {
                sessions.remove(this);
                if (jid != null) online.getOrDefault(user + "@" + DOMAIN, new ArrayList<>()).remove(this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
