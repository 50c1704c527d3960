/*
 * Part of the stand-in for the app's backend: chat rooms and messages (issue 9). To come:
 * chat/list, chat/open, chat/roomOpen, chat/msg, chat/sendMsg, chat/close.
 */
package stubserver;

class ChatRoutes {

    static void register(StubServer s) {
    }
}
