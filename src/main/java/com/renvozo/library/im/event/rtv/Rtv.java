/*
 * Constant tables for real-time video operation codes, event codes and cloud providers, with
 * lookups that turn an operation or event code into a short name.
 */
package com.renvozo.library.im.event.rtv;

public class Rtv {

    /**
     * Inner classes can hold these fields because they are compile-time constants, which also lets
     * the switch statements below use them as case labels.
     */
    public class Operation {
        /**
         * Codes run from 1 to 7; ReqRtvOperation treats CREATE_CHANNEL specially by choosing
         * command 81.
         */
        public static final int CREATE_CHANNEL = 1;
        public static final int JOIN_CHANNEL = 2;
        public static final int LEAVE_CHANNEL = 3;
        public static final int REJECT_CHANNEL = 4;
        public static final int USER_BUSYING = 5;
        public static final int START_CHANNEL = 6;
        public static final int CHANGE_CHANNEL = 7;
    }

    public class Event {
        /**
         * Codes run from 1 to 12 and are carried in ReqRtvEvent.event and NotifyRtvEvent.event.
         */
        public static final int ENABLE_AUDIO = 1;
        public static final int DISABLE_AUDIO = 2;
        public static final int ENABLE_VIDEO = 3;
        public static final int DISABLE_VIDEO = 4;
        public static final int USER_OFFLINE = 5;
        public static final int USER_ONLINE = 6;
        public static final int USER_SPEAK = 7;
        public static final int USER_KICKED = 8;
        public static final int START_RECORD = 9;
        public static final int STOP_RECORD = 10;
        public static final int LOW_PERFORMANCE_DEVICE = 11;
        public static final int FAILED_VIDEO = 12;
    }

    public class PublicCloud {
        /**
         * The only provider; ReqRtv and NotifyRtvUnreadSession always use it.
         */
        public static final int AGORA = 1;
    }

    /**
     * Maps a code to its name with a switch; an unknown code such as 0 or 8 gives an empty string.
     */
    public static String getOperationName(int operation) {
        switch (operation) {
            case Operation.CREATE_CHANNEL:
                return "createChannel";

            case Operation.JOIN_CHANNEL:
                return "joinChannel";

            case Operation.LEAVE_CHANNEL:
                return "leaveChannel";

            case Operation.REJECT_CHANNEL:
                return "rejectChannel";

            case Operation.USER_BUSYING:
                return "userBusying";

            case Operation.START_CHANNEL:
                return "startChannel";

            case Operation.CHANGE_CHANNEL:
                return "changeChannel";

            default:
                return "";
        }
    }

    /**
     * Unlike getOperationName, an unmatched code such as 13 returns "unknown" rather than ""; code
     * 11 maps to "lowPerformance".
     */
    public static String getEventName(int event) {
        switch (event) {
            case Event.ENABLE_AUDIO:
                return "enableAudio";

            case Event.DISABLE_AUDIO:
                return "disableAudio";

            case Event.ENABLE_VIDEO:
                return "enableVideo";

            case Event.DISABLE_VIDEO:
                return "disableVideo";

            case Event.USER_OFFLINE:
                return "userOffline";

            case Event.USER_ONLINE:
                return "userOnline";

            case Event.USER_SPEAK:
                return "userSpeak";

            case Event.USER_KICKED:
                return "userKicked";

            case Event.START_RECORD:
                return "startRecord";

            case Event.STOP_RECORD:
                return "stopRecord";

            case Event.LOW_PERFORMANCE_DEVICE:
                return "lowPerformance";

            case Event.FAILED_VIDEO:
                return "failedVideo";

            default:
                return "unknown";
        }
    }
}
