// Stand-in for an engine method channel holder; a.a sends a method call through the messenger.
package x3;

public final class a_2 {
    public static final class Channel {
        public final p3.b_2 messenger;

        Channel(p3.b_2 messenger) {
            this.messenger = messenger;
        }

        public void a(String method, Object args, Object result) {
            messenger.send(method, String.valueOf(args));
        }
    }

    public final Channel a;

    public a_2(p3.b_2 messenger, int kind) {
        this.a = new Channel(messenger);
    }
}
