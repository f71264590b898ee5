/*
 * Defines three protobuf-lite message types for an instant-messaging connection: an event passed
 * from a sender to a receiver with a payload whose meaning depends on the event type, a notice
 * that a user was forced offline, and a heartbeat with a time and an activity flag. Each message
 * keeps its fields in private slots. Those slots change only through its nested Builder or while
 * dynamicMethod parses or merges. Serialization writes only fields that differ from their
 * defaults, and getSerializedSize caches its total. Every static parse helper starts from the
 * shared immutable DEFAULT_INSTANCE and ends in dynamicMethod's MERGE_FROM_STREAM case, which
 * dispatches on wire tags.
 */
package com.renvozo.library.im.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holder for the message types and their read interfaces; it carries no state of its own.
 */
public final class Event {
    /**
     * Private, so the holder can never be instantiated; only its nested types are used.
     */
    private Event() {
    }

    /**
     * Read-only view shared by EventInfo and EventInfo.Builder, so code that only reads fields can
     * take either one without caring whether it is finished or still being built.
     */
    public interface EventInfoOrBuilder extends MessageLiteOrBuilder {

        /**
         * <pre>
         * 事件发起者id
         * </pre>
         *
         * <code>int64 sender_id = 1;</code>
         */
        long getSenderId();

        /**
         * <pre>
         * 事件接收者id
         * </pre>
         *
         * <code>int64 receiver_id = 2;</code>
         */
        long getReceiverId();

        /**
         * <pre>
         * 会话类型
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.SessionType session_type = 3;</code>
         */
        int getSessionTypeValue();

        /**
         * <pre>
         * 会话类型
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.SessionType session_type = 3;</code>
         */
        Message.SessionType getSessionType();

        /**
         * <pre>
         * 事件类型
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.EventInfo.EventType event_type = 4;</code>
         */
        int getEventTypeValue();

        /**
         * <pre>
         * 事件类型
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.EventInfo.EventType event_type = 4;</code>
         */
        EventInfo.EventType getEventType();

        /**
         * <pre>
         * 事件打展数据，和具体EventType相关
         * </pre>
         *
         * <code>bytes event_data = 5;</code>
         */
        ByteString getEventData();
    }

    /**
     * <pre>
     *逻辑事件，如正在输入等
     * </pre>
     *
     * Protobuf type {@code com.renvozo.library.im.protobuf.EventInfo}
     */
    public static final class EventInfo extends
            GeneratedMessageLite<EventInfo, EventInfo.Builder> implements
            EventInfoOrBuilder {
        /**
         * The bytes field must start as ByteString.EMPTY rather than null, because writeTo and
         * getSerializedSize call isEmpty on it. The numeric fields need no line here, since Java
         * already starts them at 0, which matches their protobuf defaults.
         */
        private EventInfo() {
            eventData_ = ByteString.EMPTY;
        }

        /**
         * Protobuf enum {@code com.renvozo.library.im.protobuf.EventInfo.EventType}
         */
        public enum EventType implements Internal.EnumLite {
            /**
             * <code>UNDEFINED = 0;</code>
             */
            UNDEFINED(0),
            /**
             * <pre>
             * 正在输入
             * </pre>
             *
             * <code>TYPING = 1;</code>
             */
            TYPING(1),
            /**
             * <pre>
             * 停止输入
             * </pre>
             *
             * <code>STOP_TYPING = 2;</code>
             */
            STOP_TYPING(2),
            /**
             * <code>LEAVE_SESSION = 3;</code>
             */
            LEAVE_SESSION(3),
            /**
             * <code>FLUTTER = 4;</code>
             */
            FLUTTER(4),
            /**
             * Stands for any wire number other than 0 to 4. forNumber never returns this constant;
             * the enum getters substitute it when forNumber gives null.
             */
            UNRECOGNIZED(-1),
            ;

            /**
             * <code>UNDEFINED = 0;</code>
             */
            public static final int UNDEFINED_VALUE = 0;
            /**
             * <pre>
             * 正在输入
             * </pre>
             *
             * <code>TYPING = 1;</code>
             */
            public static final int TYPING_VALUE = 1;
            /**
             * <pre>
             * 停止输入
             * </pre>
             *
             * <code>STOP_TYPING = 2;</code>
             */
            public static final int STOP_TYPING_VALUE = 2;
            /**
             * <code>LEAVE_SESSION = 3;</code>
             */
            public static final int LEAVE_SESSION_VALUE = 3;
            /**
             * <code>FLUTTER = 4;</code>
             */
            public static final int FLUTTER_VALUE = 4;


            /**
             * Returns the number given to the constructor, e.g. FLUTTER gives 4. For UNRECOGNIZED
             * it returns -1, so passing that constant to a setter stores -1 as the raw field
             * value.
             */
            public final int getNumber() {
                return value;
            }

            /**
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static EventType valueOf(int value) {
                // Same lookup as forNumber, including null for unknown numbers; kept only as an
                // alias.
                return forNumber(value);
            }

            /**
             * Maps a wire number to its constant and returns null for anything else. For example,
             * 2 gives STOP_TYPING, while 5 or -1 give null. Callers such as getEventType turn the
             * null into UNRECOGNIZED.
             */
            public static EventType forNumber(int value) {
                switch (value) {
                    case 0:
                        return UNDEFINED;
                    case 1:
                        return TYPING;
                    case 2:
                        return STOP_TYPING;
                    case 3:
                        return LEAVE_SESSION;
                    case 4:
                        return FLUTTER;
                    default:
                        return null;
                }
            }

            /**
             * Exposes the number-to-constant lookup object that protobuf library code uses when it
             * needs to resolve enum numbers generically.
             */
            public static Internal.EnumLiteMap<EventType>
            internalGetValueMap() {
                return internalValueMap;
            }

            /**
             * Delegates to forNumber, so unknown numbers resolve to null here as well rather than
             * to UNRECOGNIZED.
             */
            private static final Internal.EnumLiteMap<
                    EventType> internalValueMap =
                    new Internal.EnumLiteMap<EventType>() {
                        public EventType findValueByNumber(int number) {
                            return EventType.forNumber(number);
                        }
                    };


            /**
             * Wire number of this constant; fixed at construction and never changed.
             */
            private final int value;

            private EventType(int value) {
                this.value = value;
            }

            // @@protoc_insertion_point(enum_scope:com.renvozo.library.im.protobuf.EventInfo.EventType)
        }

        /**
         * Field numbers combine with a wire type to form tags: tag = (field number << 3) | wire
         * type. Field 1 with varint type 0 gives tag 8, which is the case MERGE_FROM_STREAM
         * matches.
         */
        public static final int SENDER_ID_FIELD_NUMBER = 1;
        /**
         * Defaults to 0L; a zero value is left out of the serialized bytes entirely.
         */
        private long senderId_;

        /**
         * <pre>
         * 事件发起者id
         * </pre>
         *
         * <code>int64 sender_id = 1;</code>
         */
        @Override
        public long getSenderId() {
            return senderId_;
        }

        /**
         * <pre>
         * 事件发起者id
         * </pre>
         *
         * <code>int64 sender_id = 1;</code>
         *
         */
        private void setSenderId(long value) {

            // Accepts any long, including negatives. A negative int64 always takes ten bytes as a
            // varint on the wire.
            senderId_ = value;
        }

        /**
         * <pre>
         * 事件发起者id
         * </pre>
         *
         * <code>int64 sender_id = 1;</code>
         */
        private void clearSenderId() {

            // Resetting to 0 makes the field disappear from the output of writeTo, exactly as if
            // it had never been set.
            senderId_ = 0L;
        }

        public static final int RECEIVER_ID_FIELD_NUMBER = 2;
        /**
         * Same rules as senderId_: default 0L, omitted from output when zero.
         */
        private long receiverId_;

        /**
         * <pre>
         * 事件接收者id
         * </pre>
         *
         * <code>int64 receiver_id = 2;</code>
         */
        @Override
        public long getReceiverId() {
            return receiverId_;
        }

        /**
         * <pre>
         * 事件接收者id
         * </pre>
         *
         * <code>int64 receiver_id = 2;</code>
         *
         */
        private void setReceiverId(long value) {

            receiverId_ = value;
        }

        /**
         * <pre>
         * 事件接收者id
         * </pre>
         *
         * <code>int64 receiver_id = 2;</code>
         */
        private void clearReceiverId() {

            receiverId_ = 0L;
        }

        public static final int SESSION_TYPE_FIELD_NUMBER = 3;
        /**
         * Holds the raw enum number, not the constant. An unknown number read from the wire is
         * kept here as-is, so it survives a parse and reserialize round trip.
         */
        private int sessionType_;

        /**
         * <pre>
         * 会话类型
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.SessionType session_type = 3;</code>
         */
        @Override
        public int getSessionTypeValue() {
            // Returns the raw stored number, even one that has no SessionType constant.
            return sessionType_;
        }

        /**
         * <pre>
         * 会话类型
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.SessionType session_type = 3;</code>
         */
        @Override
        public Message.SessionType getSessionType() {
            // Converts the raw number to a constant. A number with no constant, e.g. 99, yields
            // UNRECOGNIZED, while getSessionTypeValue still reports 99.
            Message.SessionType result = Message.SessionType.forNumber(sessionType_);
            return result == null ? Message.SessionType.UNRECOGNIZED : result;
        }

        /**
         * <pre>
         * 会话类型
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.SessionType session_type = 3;</code>
         */
        private void setSessionTypeValue(int value) {
            // Stores the number unchecked; values with no matching constant are allowed and are
            // serialized unchanged.
            sessionType_ = value;
        }

        /**
         * <pre>
         * 会话类型
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.SessionType session_type = 3;</code>
         */
        private void setSessionType(Message.SessionType value) {
            // Rejects null before touching the field, so the previous session type remains in
            // place when this throws.
            if (value == null) {
                throw new java.lang.NullPointerException();
            }

            // Stores only the constant's number; the enum object itself is not kept.
            sessionType_ = value.getNumber();
        }

        /**
         * <pre>
         * 会话类型
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.SessionType session_type = 3;</code>
         */
        private void clearSessionType() {

            // Stores number 0. writeTo and getSerializedSize omit the field only when its number
            // equals that of SessionType.CONTACT.
            sessionType_ = 0;
        }

        public static final int EVENT_TYPE_FIELD_NUMBER = 4;
        /**
         * Raw event type number, kept unvalidated like sessionType_; 0 is UNDEFINED and is the
         * default.
         */
        private int eventType_;

        /**
         * <pre>
         * 事件类型
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.EventInfo.EventType event_type = 4;</code>
         */
        @Override
        public int getEventTypeValue() {
            return eventType_;
        }

        /**
         * <pre>
         * 事件类型
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.EventInfo.EventType event_type = 4;</code>
         */
        @Override
        public EventType getEventType() {
            // Unknown raw numbers, for instance 7 read from a newer peer, come back as
            // UNRECOGNIZED instead of null.
            EventType result = EventType.forNumber(eventType_);
            return result == null ? EventType.UNRECOGNIZED : result;
        }

        /**
         * <pre>
         * 事件类型
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.EventInfo.EventType event_type = 4;</code>
         */
        private void setEventTypeValue(int value) {
            // Any int is accepted here, with no check that a constant exists for it.
            eventType_ = value;
        }

        /**
         * <pre>
         * 事件类型
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.EventInfo.EventType event_type = 4;</code>
         */
        private void setEventType(EventType value) {
            // Null is rejected with NullPointerException before the field changes.
            if (value == null) {
                throw new java.lang.NullPointerException();
            }

            eventType_ = value.getNumber();
        }

        /**
         * <pre>
         * 事件类型
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.EventInfo.EventType event_type = 4;</code>
         */
        private void clearEventType() {

            // Back to 0, which is UNDEFINED and therefore omitted from the serialized output.
            eventType_ = 0;
        }

        public static final int EVENT_DATA_FIELD_NUMBER = 5;
        /**
         * Payload whose layout depends on the event type. It is never null, because the
         * constructor and setEventData both guarantee a non-null value.
         */
        private ByteString eventData_;

        /**
         * <pre>
         * 事件打展数据，和具体EventType相关
         * </pre>
         *
         * <code>bytes event_data = 5;</code>
         */
        @Override
        public ByteString getEventData() {
            // Returns the stored ByteString itself. ByteString is immutable, so a caller cannot
            // alter the message through it.
            return eventData_;
        }

        /**
         * <pre>
         * 事件打展数据，和具体EventType相关
         * </pre>
         *
         * <code>bytes event_data = 5;</code>
         */
        private void setEventData(ByteString value) {
            // Null is refused; to empty the payload, call clearEventData or pass ByteString.EMPTY.
            if (value == null) {
                throw new java.lang.NullPointerException();
            }

            eventData_ = value;
        }

        /**
         * <pre>
         * 事件打展数据，和具体EventType相关
         * </pre>
         *
         * <code>bytes event_data = 5;</code>
         */
        private void clearEventData() {

            // Restores the default instance's value, which is ByteString.EMPTY from the
            // constructor. That exact object is what the VISIT case's identity check treats as
            // unset.
            eventData_ = getDefaultInstance().getEventData();
        }

        /**
         * Emits fields in field-number order and skips each one that holds its default. For
         * example, senderId 5 with eventType TYPING and everything else default produces the four
         * bytes 08 05 20 01: tag 8 with value 5, then tag 32 with value 1. The skip tests must
         * stay identical to those in getSerializedSize, or the announced size and the bytes
         * written would disagree.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (senderId_ != 0L) {
                output.writeInt64(1, senderId_);
            }
            if (receiverId_ != 0L) {
                output.writeInt64(2, receiverId_);
            }
            // The session type is left out when its number equals that of SessionType.CONTACT, and
            // written as an enum varint otherwise.
            if (sessionType_ != Message.SessionType.CONTACT.getNumber()) {
                output.writeEnum(3, sessionType_);
            }
            // UNDEFINED, number 0, is the default and is never written.
            if (eventType_ != EventType.UNDEFINED.getNumber()) {
                output.writeEnum(4, eventType_);
            }
            // An empty payload is omitted entirely; a reader then sees ByteString.EMPTY.
            if (!eventData_.isEmpty()) {
                output.writeBytes(5, eventData_);
            }
        }

        /**
         * Computes the encoded length once and caches it in memoizedSerializedSize, where -1 means
         * not yet computed. Later calls return the cached figure without looking at the fields
         * again.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Each varint field costs one tag byte plus its varint. For example, senderId 300
            // costs 1 + 2 = 3 bytes, and any negative id costs 1 + 10 = 11.
            if (senderId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, senderId_);
            }
            if (receiverId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, receiverId_);
            }
            // Uses the same condition as writeTo, so an omitted field adds nothing here.
            if (sessionType_ != Message.SessionType.CONTACT.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(3, sessionType_);
            }
            if (eventType_ != EventType.UNDEFINED.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(4, eventType_);
            }
            // A bytes field costs the tag, a varint length and the content. A three-byte payload
            // therefore adds 1 + 1 + 3 = 5.
            if (!eventData_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(5, eventData_);
            }
            // The cache is written only after the full sum is computed, so a concurrent reader
            // sees either -1 or the finished total.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses into a fresh instance patterned on DEFAULT_INSTANCE. Fields absent from the data
         * keep their defaults, and malformed input ends in InvalidProtocolBufferException.
         */
        public static EventInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * The registry is passed along, although this message declares no extensions for it to
         * resolve.
         */
        public static EventInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Same as the ByteString form, but reads a plain array.
         */
        public static EventInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static EventInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Treats everything up to the end of the stream as one message, so trailing data would be
         * parsed as more fields of it.
         */
        public static EventInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static EventInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * follow each other in one stream. It returns null when the stream is already at its end.
         */
        public static EventInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        /**
         * Delimited form that also passes the extension registry along.
         */
        public static EventInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads from the stream's current position until tag 0, meaning end of input, or until the
         * stream's current limit.
         */
        public static EventInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static EventInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * The builder starts out sharing the immutable default instance and copies it before its
         * first change.
         */
        public static EventInfo.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Starts from the default, then merges the prototype's non-default fields through the
         * VISIT case. The result therefore holds the same field values as the prototype.
         */
        public static EventInfo.Builder newBuilder(EventInfo prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * <pre>
         *逻辑事件，如正在输入等
         * </pre>
         *
         * Protobuf type {@code com.renvozo.library.im.protobuf.EventInfo}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        EventInfo, EventInfo.Builder> implements
                // @@protoc_insertion_point(builder_implements:com.renvozo.library.im.protobuf.EventInfo)
                EventInfoOrBuilder {
            // Construct using com.renvozo.library.im.protobuf.Event.EventInfo.newBuilder()
            private Builder() {
                // The builder's working instance is the shared default at first; copyOnWrite swaps
                // in a mutable copy before any setter writes.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 事件发起者id
             * </pre>
             *
             * <code>int64 sender_id = 1;</code>
             */
            @Override
            public long getSenderId() {
                // Builder getters read the current working instance, so they reflect every setter
                // called so far.
                return instance.getSenderId();
            }

            /**
             * <pre>
             * 事件发起者id
             * </pre>
             *
             * <code>int64 sender_id = 1;</code>
             *
             */
            public Builder setSenderId(long value) {
                // copyOnWrite must run before the instance is mutated. Without it, the first write
                // would land in the shared default or in a message already returned from a
                // previous build.
                copyOnWrite();
                instance.setSenderId(value);
                // Returning the builder lets setters be chained.
                return this;
            }

            /**
             * <pre>
             * 事件发起者id
             * </pre>
             *
             * <code>int64 sender_id = 1;</code>
             */
            public Builder clearSenderId() {
                copyOnWrite();
                // Delegates to the private clear on the copied instance; the change takes effect
                // only in this builder's copy.
                instance.clearSenderId();
                return this;
            }

            /**
             * <pre>
             * 事件接收者id
             * </pre>
             *
             * <code>int64 receiver_id = 2;</code>
             */
            @Override
            public long getReceiverId() {
                return instance.getReceiverId();
            }

            /**
             * <pre>
             * 事件接收者id
             * </pre>
             *
             * <code>int64 receiver_id = 2;</code>
             *
             */
            public Builder setReceiverId(long value) {
                copyOnWrite();
                // Follows the same copy-then-delegate order as setSenderId.
                instance.setReceiverId(value);
                return this;
            }

            /**
             * <pre>
             * 事件接收者id
             * </pre>
             *
             * <code>int64 receiver_id = 2;</code>
             */
            public Builder clearReceiverId() {
                copyOnWrite();
                instance.clearReceiverId();
                return this;
            }

            /**
             * <pre>
             * 会话类型
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.SessionType session_type = 3;</code>
             */
            @Override
            public int getSessionTypeValue() {
                // Returns the raw number even when getSessionType on the same builder would report
                // UNRECOGNIZED.
                return instance.getSessionTypeValue();
            }

            /**
             * <pre>
             * 会话类型
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.SessionType session_type = 3;</code>
             */
            public Builder setSessionTypeValue(int value) {
                // Accepts numbers without a constant, e.g. 99; getSessionType then reports
                // UNRECOGNIZED, while the built message still carries 99 on the wire.
                copyOnWrite();
                instance.setSessionTypeValue(value);
                return this;
            }

            /**
             * <pre>
             * 会话类型
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.SessionType session_type = 3;</code>
             */
            @Override
            public Message.SessionType getSessionType() {
                return instance.getSessionType();
            }

            /**
             * <pre>
             * 会话类型
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.SessionType session_type = 3;</code>
             */
            public Builder setSessionType(Message.SessionType value) {
                copyOnWrite();
                // When value is null, the instance setter throws after copyOnWrite has run. The
                // builder then holds a fresh copy, but its fields are unchanged.
                instance.setSessionType(value);
                return this;
            }

            /**
             * <pre>
             * 会话类型
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.SessionType session_type = 3;</code>
             */
            public Builder clearSessionType() {
                copyOnWrite();
                // Stores 0 in the copy, under the same omission rule in writeTo as the message's
                // own clearSessionType.
                instance.clearSessionType();
                return this;
            }

            /**
             * <pre>
             * 事件类型
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.EventInfo.EventType event_type = 4;</code>
             */
            @Override
            public int getEventTypeValue() {
                return instance.getEventTypeValue();
            }

            /**
             * <pre>
             * 事件类型
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.EventInfo.EventType event_type = 4;</code>
             */
            public Builder setEventTypeValue(int value) {
                copyOnWrite();
                // Stores the raw number without validation, exactly like setSessionTypeValue.
                instance.setEventTypeValue(value);
                return this;
            }

            /**
             * <pre>
             * 事件类型
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.EventInfo.EventType event_type = 4;</code>
             */
            @Override
            public EventType getEventType() {
                return instance.getEventType();
            }

            /**
             * <pre>
             * 事件类型
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.EventInfo.EventType event_type = 4;</code>
             */
            public Builder setEventType(EventType value) {
                copyOnWrite();
                // Stores value.getNumber(); passing UNRECOGNIZED therefore stores -1.
                instance.setEventType(value);
                return this;
            }

            /**
             * <pre>
             * 事件类型
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.EventInfo.EventType event_type = 4;</code>
             */
            public Builder clearEventType() {
                copyOnWrite();
                instance.clearEventType();
                return this;
            }

            /**
             * <pre>
             * 事件打展数据，和具体EventType相关
             * </pre>
             *
             * <code>bytes event_data = 5;</code>
             */
            @Override
            public ByteString getEventData() {
                return instance.getEventData();
            }

            /**
             * <pre>
             * 事件打展数据，和具体EventType相关
             * </pre>
             *
             * <code>bytes event_data = 5;</code>
             */
            public Builder setEventData(ByteString value) {
                copyOnWrite();
                // The payload is kept by reference; since ByteString is immutable, later use of
                // the caller's object cannot change the builder.
                instance.setEventData(value);
                return this;
            }

            /**
             * <pre>
             * 事件打展数据，和具体EventType相关
             * </pre>
             *
             * <code>bytes event_data = 5;</code>
             */
            public Builder clearEventData() {
                copyOnWrite();
                // Restores the shared empty ByteString, so a later merge from this message treats
                // the payload as absent.
                instance.clearEventData();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:com.renvozo.library.im.protobuf.EventInfo)
        }

        /**
         * Single entry point through which the protobuf-lite base class asks for instances,
         * builders, merging, stream parsing, the default instance and the parser. Each
         * MethodToInvoke value selects one case, and arg0 and arg1 mean different things per case.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // A fresh instance with default fields; it serves as the target for parsing or
                    // for a builder's copy.
                    return new EventInfo();
                }
                // No field is required, so the answer is the same non-null object whatever the
                // fields hold, meaning the message always counts as initialized.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Nothing needs freezing, because every field is a primitive, a String or a
                // ByteString; none is a list or a nested message.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    // Returns a builder whose working instance starts as DEFAULT_INSTANCE.
                    return new Builder();
                }
                // For each field, the visitor gets a flag telling whether this side holds a
                // non-default value, this side's value, the same flag for other, and other's
                // value. When merging, other's value replaces this one only where other's flag is
                // true. Merging senderId 7 into 3 gives 7, while merging 0 into 3 keeps 3.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    EventInfo other = (EventInfo) arg1;
                    senderId_ = visitor.visitLong(senderId_ != 0L, senderId_,
                            other.senderId_ != 0L, other.senderId_);
                    receiverId_ = visitor.visitLong(receiverId_ != 0L, receiverId_,
                            other.receiverId_ != 0L, other.receiverId_);
                    // For enums, presence means a raw number other than 0.
                    sessionType_ = visitor.visitInt(sessionType_ != 0, sessionType_,
                            other.sessionType_ != 0, other.sessionType_);
                    eventType_ = visitor.visitInt(eventType_ != 0, eventType_,
                            other.eventType_ != 0, other.eventType_);
                    // Presence for the payload is judged by reference identity with
                    // ByteString.EMPTY, not by length. Only that shared object counts as unset.
                    eventData_ = visitor.visitByteString(
                            eventData_ != ByteString.EMPTY,
                            eventData_,
                            other.eventData_ != ByteString.EMPTY,
                            other.eventData_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {
                    }
                    // The visited instance itself is returned, now holding the merged or compared
                    // values.
                    return this;
                }
                // Reads tag and value pairs until the input ends, writing each recognised value
                // over the current field. If a field occurs twice in the input, the later value
                // wins.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag of 0 signals the end of input or of the current limit.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Any other tag is skipped and its data dropped. This includes a
                                // known field number arriving with an unexpected wire type, e.g.
                                // tag 10 (field 1, length-delimited). skipField returns false on
                                // an end-group tag, which also ends the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8 = (1 << 3) | 0: field 1 as a varint.
                                case 8: {

                                    senderId_ = input.readInt64();
                                    break;
                                }
                                // Tag 16 = (2 << 3) | 0: field 2 as a varint.
                                case 16: {

                                    receiverId_ = input.readInt64();
                                    break;
                                }
                                // Tag 24 = (3 << 3) | 0. The raw number is stored even when
                                // SessionType has no constant for it.
                                case 24: {
                                    int rawValue = input.readEnum();

                                    sessionType_ = rawValue;
                                    break;
                                }
                                // Tag 32 = (4 << 3) | 0. Like the session type, the event type is
                                // kept unvalidated.
                                case 32: {
                                    int rawValue = input.readEnum();

                                    eventType_ = rawValue;
                                    break;
                                }
                                // Tag 42 = (5 << 3) | 2: field 5, length-delimited.
                                case 42: {

                                    eventData_ = input.readBytes();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the parse error in an unchecked exception and attaches this
                            // partly filled instance, which keeps every field read before the
                            // failure.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Other I/O failures are first turned into
                            // InvalidProtocolBufferException with the same message, so callers see
                            // one exception type either way.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // MERGE_FROM_STREAM has no return of its own. After its loop, control falls
                // through into this case, so its result is DEFAULT_INSTANCE, while the parsed
                // values live in this object's fields.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Creates the parser lazily with double-checked locking. The volatile field makes
                // the finished parser visible to other threads, and at most one parser is ever
                // stored.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (EventInfo.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<EventInfo>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                // Any MethodToInvoke value not handled above is rejected.
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }


        // @@protoc_insertion_point(class_scope:com.renvozo.library.im.protobuf.EventInfo)
        private static final EventInfo DEFAULT_INSTANCE;

        static {
            // Created and frozen during class initialization. Class initialization finishes before
            // any static method can run, so every parse helper and builder sees the finished
            // default instance.
            DEFAULT_INSTANCE = new EventInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Always the same frozen instance, with all fields at their defaults.
         */
        public static EventInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Filled in by the GET_PARSER case on first request; it stays null until then.
         */
        private static volatile Parser<EventInfo> PARSER;

        public static Parser<EventInfo> parser() {
            // Goes through getParserForType, which ends in the GET_PARSER case above.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by KickedOut and KickedOut.Builder; string fields can be read either
     * as Java strings or as UTF-8 bytes.
     */
    public interface KickedOutOrBuilder extends MessageLiteOrBuilder {

        /**
         * <pre>
         * 被踢下线的用户id
         * </pre>
         *
         * <code>int64 user_id = 1;</code>
         */
        long getUserId();

        /**
         * <pre>
         * 被踢下线的原因
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.KickedOut.Reason reason = 2;</code>
         */
        int getReasonValue();

        /**
         * <pre>
         * 被踢下线的原因
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.KickedOut.Reason reason = 2;</code>
         */
        KickedOut.Reason getReason();

        /**
         * <pre>
         * 踢自己下线的用户设备名称
         * reason=1
         * </pre>
         *
         * <code>string device_name = 3;</code>
         */
        String getDeviceName();

        /**
         * <pre>
         * 踢自己下线的用户设备名称
         * reason=1
         * </pre>
         *
         * <code>string device_name = 3;</code>
         */
        ByteString
        getDeviceNameBytes();

        /**
         * <pre>
         * 成功登陆的时间，只有reason==1时才会设置
         * </pre>
         *
         * <code>int64 login_time = 4;</code>
         */
        long getLoginTime();

        /**
         * <pre>
         * 后台下线原因描述
         * </pre>
         *
         * <code>string text = 5;</code>
         */
        String getText();

        /**
         * <pre>
         * 后台下线原因描述
         * </pre>
         *
         * <code>string text = 5;</code>
         */
        ByteString
        getTextBytes();
    }

    /**
     * <pre>
     *被踢下线
     * </pre>
     *
     * Protobuf type {@code com.renvozo.library.im.protobuf.KickedOut}
     */
    public static final class KickedOut extends
            GeneratedMessageLite<KickedOut, KickedOut.Builder> implements
            KickedOutOrBuilder {
        /**
         * Both strings must start as "" rather than null, because writeTo, getSerializedSize and
         * the VISIT case all call isEmpty on them.
         */
        private KickedOut() {
            deviceName_ = "";
            text_ = "";
        }

        /**
         * Protobuf enum {@code com.renvozo.library.im.protobuf.KickedOut.Reason}
         */
        public enum Reason implements Internal.EnumLite {
            /**
             * <code>LOGIN = 0;</code>
             */
            LOGIN(0),
            /**
             * <code>BLOCKED = 1;</code>
             */
            BLOCKED(1),
            /**
             * <code>ADMIN = 2;</code>
             */
            ADMIN(2),
            /**
             * Stands for reason numbers other than 0 to 2; the getter substitutes it when
             * forNumber finds no constant.
             */
            UNRECOGNIZED(-1),
            ;

            /**
             * <code>LOGIN = 0;</code>
             */
            public static final int LOGIN_VALUE = 0;
            /**
             * <code>BLOCKED = 1;</code>
             */
            public static final int BLOCKED_VALUE = 1;
            /**
             * <code>ADMIN = 2;</code>
             */
            public static final int ADMIN_VALUE = 2;


            /**
             * Returns the wire number, with -1 for UNRECOGNIZED.
             */
            public final int getNumber() {
                return value;
            }

            /**
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static Reason valueOf(int value) {
                // Kept only as an alias of forNumber; it also gives null for unknown numbers.
                return forNumber(value);
            }

            /**
             * Maps 0, 1 and 2 to constants; every other number, e.g. 3, gives null.
             */
            public static Reason forNumber(int value) {
                switch (value) {
                    case 0:
                        return LOGIN;
                    case 1:
                        return BLOCKED;
                    case 2:
                        return ADMIN;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<Reason>
            internalGetValueMap() {
                return internalValueMap;
            }

            /**
             * Resolves numbers through forNumber, so unknown numbers give null here too.
             */
            private static final Internal.EnumLiteMap<
                    Reason> internalValueMap =
                    new Internal.EnumLiteMap<Reason>() {
                        public Reason findValueByNumber(int number) {
                            return Reason.forNumber(number);
                        }
                    };


            private final int value;

            private Reason(int value) {
                this.value = value;
            }

            // @@protoc_insertion_point(enum_scope:com.renvozo.library.im.protobuf.KickedOut.Reason)
        }

        public static final int USER_ID_FIELD_NUMBER = 1;
        /**
         * Zero is the default and is omitted from the output; any other long, including negatives,
         * is written.
         */
        private long userId_;

        /**
         * <pre>
         * 被踢下线的用户id
         * </pre>
         *
         * <code>int64 user_id = 1;</code>
         */
        @Override
        public long getUserId() {
            return userId_;
        }

        /**
         * <pre>
         * 被踢下线的用户id
         * </pre>
         *
         * <code>int64 user_id = 1;</code>
         *
         */
        private void setUserId(long value) {

            userId_ = value;
        }

        /**
         * <pre>
         * 被踢下线的用户id
         * </pre>
         *
         * <code>int64 user_id = 1;</code>
         */
        private void clearUserId() {

            userId_ = 0L;
        }

        public static final int REASON_FIELD_NUMBER = 2;
        /**
         * Raw reason number, stored unvalidated; 0 is LOGIN and is the default.
         */
        private int reason_;

        /**
         * <pre>
         * 被踢下线的原因
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.KickedOut.Reason reason = 2;</code>
         */
        @Override
        public int getReasonValue() {
            return reason_;
        }

        /**
         * <pre>
         * 被踢下线的原因
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.KickedOut.Reason reason = 2;</code>
         */
        @Override
        public Reason getReason() {
            Reason result = Reason.forNumber(reason_);
            // An unknown raw number, e.g. 7, comes back as UNRECOGNIZED, while getReasonValue
            // still returns 7.
            return result == null ? Reason.UNRECOGNIZED : result;
        }

        /**
         * <pre>
         * 被踢下线的原因
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.KickedOut.Reason reason = 2;</code>
         */
        private void setReasonValue(int value) {
            // Any int is stored, including numbers with no constant.
            reason_ = value;
        }

        /**
         * <pre>
         * 被踢下线的原因
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.KickedOut.Reason reason = 2;</code>
         */
        private void setReason(Reason value) {
            // Null is rejected before the field changes.
            if (value == null) {
                throw new java.lang.NullPointerException();
            }

            reason_ = value.getNumber();
        }

        /**
         * <pre>
         * 被踢下线的原因
         * </pre>
         *
         * <code>.com.renvozo.library.im.protobuf.KickedOut.Reason reason = 2;</code>
         */
        private void clearReason() {

            // Back to 0, which is LOGIN and is therefore not written.
            reason_ = 0;
        }

        public static final int DEVICE_NAME_FIELD_NUMBER = 3;
        /**
         * Never null; an empty string means the field is absent and is not serialized.
         */
        private String deviceName_;

        /**
         * <pre>
         * 踢自己下线的用户设备名称
         * reason=1
         * </pre>
         *
         * <code>string device_name = 3;</code>
         */
        @Override
        public String getDeviceName() {
            return deviceName_;
        }

        /**
         * <pre>
         * 踢自己下线的用户设备名称
         * reason=1
         * </pre>
         *
         * <code>string device_name = 3;</code>
         */
        @Override
        public ByteString
        getDeviceNameBytes() {
            // Encodes a new UTF-8 ByteString on every call. Its length counts bytes, not
            // characters: "héllo" has five characters but six bytes.
            return ByteString.copyFromUtf8(deviceName_);
        }

        /**
         * <pre>
         * 踢自己下线的用户设备名称
         * reason=1
         * </pre>
         *
         * <code>string device_name = 3;</code>
         *
         */
        private void setDeviceName(
                String value) {
            // Null is rejected; use clearDeviceName to remove the value.
            if (value == null) {
                throw new java.lang.NullPointerException();
            }

            deviceName_ = value;
        }

        /**
         * <pre>
         * 踢自己下线的用户设备名称
         * reason=1
         * </pre>
         *
         * <code>string device_name = 3;</code>
         */
        private void clearDeviceName() {

            // Restores the default instance's "", which makes writeTo omit the field.
            deviceName_ = getDefaultInstance().getDeviceName();
        }

        /**
         * <pre>
         * 踢自己下线的用户设备名称
         * reason=1
         * </pre>
         *
         * <code>string device_name = 3;</code>
         *
         */
        private void setDeviceNameBytes(
                ByteString value) {
            if (value == null) {
                throw new java.lang.NullPointerException();
            }
            // Input that is not valid UTF-8 is rejected here with IllegalArgumentException, before
            // anything is stored.
            checkByteStringIsUtf8(value);

            // The decoded string is stored, not the bytes, so the string getter and the byte
            // getter always agree.
            deviceName_ = value.toStringUtf8();
        }

        public static final int LOGIN_TIME_FIELD_NUMBER = 4;
        /**
         * Stored independently of reason_; nothing in this class links the two fields, and any
         * long is accepted.
         */
        private long loginTime_;

        /**
         * <pre>
         * 成功登陆的时间，只有reason==1时才会设置
         * </pre>
         *
         * <code>int64 login_time = 4;</code>
         */
        @Override
        public long getLoginTime() {
            return loginTime_;
        }

        /**
         * <pre>
         * 成功登陆的时间，只有reason==1时才会设置
         * </pre>
         *
         * <code>int64 login_time = 4;</code>
         *
         */
        private void setLoginTime(long value) {

            loginTime_ = value;
        }

        /**
         * <pre>
         * 成功登陆的时间，只有reason==1时才会设置
         * </pre>
         *
         * <code>int64 login_time = 4;</code>
         */
        private void clearLoginTime() {

            loginTime_ = 0L;
        }

        public static final int TEXT_FIELD_NUMBER = 5;
        /**
         * Never null, like deviceName_; an empty string is treated as absent.
         */
        private String text_;

        /**
         * <pre>
         * 后台下线原因描述
         * </pre>
         *
         * <code>string text = 5;</code>
         */
        @Override
        public String getText() {
            return text_;
        }

        /**
         * <pre>
         * 后台下线原因描述
         * </pre>
         *
         * <code>string text = 5;</code>
         */
        @Override
        public ByteString
        getTextBytes() {
            // Re-encodes on each call, exactly like getDeviceNameBytes.
            return ByteString.copyFromUtf8(text_);
        }

        /**
         * <pre>
         * 后台下线原因描述
         * </pre>
         *
         * <code>string text = 5;</code>
         *
         */
        private void setText(
                String value) {
            // Null is rejected; clearText resets the field to "".
            if (value == null) {
                throw new java.lang.NullPointerException();
            }

            text_ = value;
        }

        /**
         * <pre>
         * 后台下线原因描述
         * </pre>
         *
         * <code>string text = 5;</code>
         */
        private void clearText() {

            // Resets to "", which makes writeTo leave the field out.
            text_ = getDefaultInstance().getText();
        }

        /**
         * <pre>
         * 后台下线原因描述
         * </pre>
         *
         * <code>string text = 5;</code>
         *
         */
        private void setTextBytes(
                ByteString value) {
            if (value == null) {
                throw new java.lang.NullPointerException();
            }
            // Invalid UTF-8 is refused before the field changes.
            checkByteStringIsUtf8(value);

            text_ = value.toStringUtf8();
        }

        /**
         * Writes the fields in numeric order, skipping defaults. For example, userId 42, reason
         * BLOCKED and deviceName "ab" encode as 08 2A 10 01 1A 02 61 62: three tags (8, 16 and
         * 26), then the values 42, 1 and a two-byte string.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (userId_ != 0L) {
                output.writeInt64(1, userId_);
            }
            // LOGIN, number 0, is the default reason and is not written.
            if (reason_ != Reason.LOGIN.getNumber()) {
                output.writeEnum(2, reason_);
            }
            // writeString encodes the Java string as UTF-8 with a length prefix.
            if (!deviceName_.isEmpty()) {
                output.writeString(3, getDeviceName());
            }
            // A zero login time is omitted, whatever the reason.
            if (loginTime_ != 0L) {
                output.writeInt64(4, loginTime_);
            }
            if (!text_.isEmpty()) {
                output.writeString(5, getText());
            }
        }

        /**
         * Cached the same way as EventInfo's size. The conditions must mirror writeTo exactly, or
         * the length announced to a delimited writer would differ from the bytes actually written.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (userId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, userId_);
            }
            if (reason_ != Reason.LOGIN.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(2, reason_);
            }
            // The size counts UTF-8 bytes: "ab" adds 1 + 1 + 2 = 4, while a string of three
            // two-byte characters adds 1 + 1 + 6 = 8.
            if (!deviceName_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(3, getDeviceName());
            }
            if (loginTime_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(4, loginTime_);
            }
            if (!text_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(5, getText());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Fields missing from the data keep their defaults: 0, LOGIN, or "".
         */
        public static KickedOut parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static KickedOut parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static KickedOut parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static KickedOut parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static KickedOut parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static KickedOut parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first, so several KickedOut messages can share one stream;
         * it returns null at end of stream.
         */
        public static KickedOut parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static KickedOut parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static KickedOut parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static KickedOut parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * A new builder copies the shared default on its first write.
         */
        public static KickedOut.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype's non-default fields onto a fresh builder through the VISIT case.
         */
        public static KickedOut.Builder newBuilder(KickedOut prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * <pre>
         *被踢下线
         * </pre>
         *
         * Protobuf type {@code com.renvozo.library.im.protobuf.KickedOut}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        KickedOut, KickedOut.Builder> implements
                // @@protoc_insertion_point(builder_implements:com.renvozo.library.im.protobuf.KickedOut)
                KickedOutOrBuilder {
            // Construct using com.renvozo.library.im.protobuf.Event.KickedOut.newBuilder()
            private Builder() {
                // Starts from the shared default; copyOnWrite replaces it before the first change.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 被踢下线的用户id
             * </pre>
             *
             * <code>int64 user_id = 1;</code>
             */
            @Override
            public long getUserId() {
                return instance.getUserId();
            }

            /**
             * <pre>
             * 被踢下线的用户id
             * </pre>
             *
             * <code>int64 user_id = 1;</code>
             *
             */
            public Builder setUserId(long value) {
                // Copy first, then delegate, so the shared default and already built messages are
                // never mutated.
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }

            /**
             * <pre>
             * 被踢下线的用户id
             * </pre>
             *
             * <code>int64 user_id = 1;</code>
             */
            public Builder clearUserId() {
                copyOnWrite();
                instance.clearUserId();
                return this;
            }

            /**
             * <pre>
             * 被踢下线的原因
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.KickedOut.Reason reason = 2;</code>
             */
            @Override
            public int getReasonValue() {
                return instance.getReasonValue();
            }

            /**
             * <pre>
             * 被踢下线的原因
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.KickedOut.Reason reason = 2;</code>
             */
            public Builder setReasonValue(int value) {
                copyOnWrite();
                // Numbers without a constant are stored and later serialized unchanged.
                instance.setReasonValue(value);
                return this;
            }

            /**
             * <pre>
             * 被踢下线的原因
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.KickedOut.Reason reason = 2;</code>
             */
            @Override
            public Reason getReason() {
                return instance.getReason();
            }

            /**
             * <pre>
             * 被踢下线的原因
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.KickedOut.Reason reason = 2;</code>
             */
            public Builder setReason(Reason value) {
                copyOnWrite();
                // A null value throws after the copy has been made, leaving the fields unchanged.
                instance.setReason(value);
                return this;
            }

            /**
             * <pre>
             * 被踢下线的原因
             * </pre>
             *
             * <code>.com.renvozo.library.im.protobuf.KickedOut.Reason reason = 2;</code>
             */
            public Builder clearReason() {
                copyOnWrite();
                instance.clearReason();
                return this;
            }

            /**
             * <pre>
             * 踢自己下线的用户设备名称
             * reason=1
             * </pre>
             *
             * <code>string device_name = 3;</code>
             */
            @Override
            public String getDeviceName() {
                return instance.getDeviceName();
            }

            /**
             * <pre>
             * 踢自己下线的用户设备名称
             * reason=1
             * </pre>
             *
             * <code>string device_name = 3;</code>
             */
            @Override
            public ByteString
            getDeviceNameBytes() {
                return instance.getDeviceNameBytes();
            }

            /**
             * <pre>
             * 踢自己下线的用户设备名称
             * reason=1
             * </pre>
             *
             * <code>string device_name = 3;</code>
             *
             */
            public Builder setDeviceName(
                    String value) {
                copyOnWrite();
                // A null value throws NullPointerException from the instance setter.
                instance.setDeviceName(value);
                return this;
            }

            /**
             * <pre>
             * 踢自己下线的用户设备名称
             * reason=1
             * </pre>
             *
             * <code>string device_name = 3;</code>
             */
            public Builder clearDeviceName() {
                copyOnWrite();
                // Restores "", so a later merge from the built message leaves a target's device
                // name untouched.
                instance.clearDeviceName();
                return this;
            }

            /**
             * <pre>
             * 踢自己下线的用户设备名称
             * reason=1
             * </pre>
             *
             * <code>string device_name = 3;</code>
             *
             */
            public Builder setDeviceNameBytes(
                    ByteString value) {
                copyOnWrite();
                // Bytes that are not valid UTF-8 throw IllegalArgumentException; the builder keeps
                // its earlier value.
                instance.setDeviceNameBytes(value);
                return this;
            }

            /**
             * <pre>
             * 成功登陆的时间，只有reason==1时才会设置
             * </pre>
             *
             * <code>int64 login_time = 4;</code>
             */
            @Override
            public long getLoginTime() {
                return instance.getLoginTime();
            }

            /**
             * <pre>
             * 成功登陆的时间，只有reason==1时才会设置
             * </pre>
             *
             * <code>int64 login_time = 4;</code>
             *
             */
            public Builder setLoginTime(long value) {
                copyOnWrite();
                // Any long is accepted, whatever the reason field holds.
                instance.setLoginTime(value);
                return this;
            }

            /**
             * <pre>
             * 成功登陆的时间，只有reason==1时才会设置
             * </pre>
             *
             * <code>int64 login_time = 4;</code>
             */
            public Builder clearLoginTime() {
                copyOnWrite();
                instance.clearLoginTime();
                return this;
            }

            /**
             * <pre>
             * 后台下线原因描述
             * </pre>
             *
             * <code>string text = 5;</code>
             */
            @Override
            public String getText() {
                return instance.getText();
            }

            /**
             * <pre>
             * 后台下线原因描述
             * </pre>
             *
             * <code>string text = 5;</code>
             */
            @Override
            public ByteString
            getTextBytes() {
                return instance.getTextBytes();
            }

            /**
             * <pre>
             * 后台下线原因描述
             * </pre>
             *
             * <code>string text = 5;</code>
             *
             */
            public Builder setText(
                    String value) {
                copyOnWrite();
                // Stores the string itself; no encoding happens until serialization.
                instance.setText(value);
                return this;
            }

            /**
             * <pre>
             * 后台下线原因描述
             * </pre>
             *
             * <code>string text = 5;</code>
             */
            public Builder clearText() {
                copyOnWrite();
                instance.clearText();
                return this;
            }

            /**
             * <pre>
             * 后台下线原因描述
             * </pre>
             *
             * <code>string text = 5;</code>
             *
             */
            public Builder setTextBytes(
                    ByteString value) {
                copyOnWrite();
                // Validates and decodes as UTF-8, exactly as setDeviceNameBytes does.
                instance.setTextBytes(value);
                return this;
            }

            // @@protoc_insertion_point(builder_scope:com.renvozo.library.im.protobuf.KickedOut)
        }

        /**
         * Dispatch works the same way as in EventInfo; only the field list and the tags differ.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new KickedOut();
                }
                // Nothing is required, so the message always counts as initialized.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Only primitives and Strings are held, so there is nothing to freeze.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    KickedOut other = (KickedOut) arg1;
                    userId_ = visitor.visitLong(userId_ != 0L, userId_,
                            other.userId_ != 0L, other.userId_);
                    // Merging takes other's reason only when it is not LOGIN (0), so merging a
                    // LOGIN notice never overwrites another reason.
                    reason_ = visitor.visitInt(reason_ != 0, reason_,
                            other.reason_ != 0, other.reason_);
                    // String presence is judged by content via isEmpty. A non-empty device name
                    // from other replaces this one, while an empty one leaves it unchanged.
                    deviceName_ = visitor.visitString(!deviceName_.isEmpty(), deviceName_,
                            !other.deviceName_.isEmpty(), other.deviceName_);
                    loginTime_ = visitor.visitLong(loginTime_ != 0L, loginTime_,
                            other.loginTime_ != 0L, other.loginTime_);
                    text_ = visitor.visitString(!text_.isEmpty(), text_,
                            !other.text_.isEmpty(), other.text_);
                    // Same merge rule for the text field: a non-empty value from other wins.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Returns 0 at the end of input, which stops the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Unknown tags and mismatched wire types are skipped and lost, so
                                // they are not kept when the message is reserialized.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 8: {

                                    userId_ = input.readInt64();
                                    break;
                                }
                                // Tag 16 = (2 << 3) | 0; the reason number is stored even when no
                                // constant matches it.
                                case 16: {
                                    int rawValue = input.readEnum();

                                    reason_ = rawValue;
                                    break;
                                }
                                // Tag 26 = (3 << 3) | 2. readStringRequireUtf8 throws
                                // InvalidProtocolBufferException on invalid UTF-8, which the catch
                                // below wraps.
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    deviceName_ = s;
                                    break;
                                }
                                // Tag 32 = (4 << 3) | 0: the login time as an int64 varint.
                                case 32: {

                                    loginTime_ = input.readInt64();
                                    break;
                                }
                                // Tag 42 = (5 << 3) | 2: the description text, also checked as
                                // UTF-8.
                                case 42: {
                                    String s = input.readStringRequireUtf8();

                                    text_ = s;
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partly filled message rides along with the error and keeps every
                            // field read before the failure.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Reached by fall-through once MERGE_FROM_STREAM's loop ends, so that case also
                // yields DEFAULT_INSTANCE.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Lazy creation with double-checked locking on KickedOut.class; the volatile
                    // PARSER keeps the unlocked first check sound.
                    if (PARSER == null) {
                        synchronized (KickedOut.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<KickedOut>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }


        // @@protoc_insertion_point(class_scope:com.renvozo.library.im.protobuf.KickedOut)
        private static final KickedOut DEFAULT_INSTANCE;

        static {
            // Frozen during class initialization, before any builder or parser can read it.
            DEFAULT_INSTANCE = new KickedOut();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static KickedOut getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<KickedOut> PARSER;

        /**
         * Goes through getParserForType to the GET_PARSER case.
         */
        public static Parser<KickedOut> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by Heartbeat and Heartbeat.Builder.
     */
    public interface HeartbeatOrBuilder extends MessageLiteOrBuilder {

        /**
         * <pre>
         * 当前时间
         * </pre>
         *
         * <code>int64 curr_time = 1;</code>
         */
        long getCurrTime();

        /**
         * <pre>
         * 是否活跃状态
         * </pre>
         *
         * <code>bool is_active = 2;</code>
         */
        boolean getIsActive();
    }

    /**
     * <pre>
     *心跳报文
     * </pre>
     *
     * Protobuf type {@code com.renvozo.library.im.protobuf.Heartbeat}
     */
    public static final class Heartbeat extends
            GeneratedMessageLite<Heartbeat, Heartbeat.Builder> implements
            HeartbeatOrBuilder {
        /**
         * Nothing needs setting: Java's 0L and false already match the protobuf defaults of both
         * fields.
         */
        private Heartbeat() {
        }

        public static final int CURR_TIME_FIELD_NUMBER = 1;
        /**
         * A value of 0 is treated as unset and never written.
         */
        private long currTime_;

        /**
         * <pre>
         * 当前时间
         * </pre>
         *
         * <code>int64 curr_time = 1;</code>
         */
        @Override
        public long getCurrTime() {
            return currTime_;
        }

        /**
         * <pre>
         * 当前时间
         * </pre>
         *
         * <code>int64 curr_time = 1;</code>
         *
         */
        private void setCurrTime(long value) {

            currTime_ = value;
        }

        /**
         * <pre>
         * 当前时间
         * </pre>
         *
         * <code>int64 curr_time = 1;</code>
         */
        private void clearCurrTime() {

            currTime_ = 0L;
        }

        public static final int IS_ACTIVE_FIELD_NUMBER = 2;
        /**
         * Only true is ever written; false is the default.
         */
        private boolean isActive_;

        /**
         * <pre>
         * 是否活跃状态
         * </pre>
         *
         * <code>bool is_active = 2;</code>
         */
        @Override
        public boolean getIsActive() {
            return isActive_;
        }

        /**
         * <pre>
         * 是否活跃状态
         * </pre>
         *
         * <code>bool is_active = 2;</code>
         *
         */
        private void setIsActive(boolean value) {

            // Any boolean is accepted; setting false is indistinguishable on the wire from never
            // setting the field.
            isActive_ = value;
        }

        /**
         * <pre>
         * 是否活跃状态
         * </pre>
         *
         * <code>bool is_active = 2;</code>
         */
        private void clearIsActive() {

            isActive_ = false;
        }

        /**
         * Skips defaults, so a heartbeat with both fields at their defaults serializes to zero
         * bytes. With currTime 1 and isActive true it is 08 01 10 01.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (currTime_ != 0L) {
                output.writeInt64(1, currTime_);
            }
            // false is the default and produces no bytes.
            if (isActive_ != false) {
                output.writeBool(2, isActive_);
            }
        }

        @Override
        public int getSerializedSize() {
            // Cached like the other messages: -1 until the first call.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (currTime_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, currTime_);
            }
            // A true flag always costs 2 bytes, one tag byte and one value byte.
            if (isActive_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(2, isActive_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Heartbeat parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Heartbeat parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Heartbeat parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Heartbeat parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * The whole remaining stream is read as one heartbeat.
         */
        public static Heartbeat parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Heartbeat parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first; it returns null when the stream is already at its
         * end.
         */
        public static Heartbeat parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Heartbeat parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Heartbeat parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Heartbeat parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * The builder copies the frozen default before its first write.
         */
        public static Heartbeat.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Heartbeat.Builder newBuilder(Heartbeat prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * <pre>
         *心跳报文
         * </pre>
         *
         * Protobuf type {@code com.renvozo.library.im.protobuf.Heartbeat}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Heartbeat, Heartbeat.Builder> implements
                // @@protoc_insertion_point(builder_implements:com.renvozo.library.im.protobuf.Heartbeat)
                HeartbeatOrBuilder {
            // Construct using com.renvozo.library.im.protobuf.Event.Heartbeat.newBuilder()
            private Builder() {
                // The working instance starts as the shared default, and copyOnWrite replaces it
                // before any change.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 当前时间
             * </pre>
             *
             * <code>int64 curr_time = 1;</code>
             */
            @Override
            public long getCurrTime() {
                return instance.getCurrTime();
            }

            /**
             * <pre>
             * 当前时间
             * </pre>
             *
             * <code>int64 curr_time = 1;</code>
             *
             */
            public Builder setCurrTime(long value) {
                // Copy first, then write, as in every builder setter.
                copyOnWrite();
                instance.setCurrTime(value);
                return this;
            }

            /**
             * <pre>
             * 当前时间
             * </pre>
             *
             * <code>int64 curr_time = 1;</code>
             */
            public Builder clearCurrTime() {
                copyOnWrite();
                instance.clearCurrTime();
                return this;
            }

            /**
             * <pre>
             * 是否活跃状态
             * </pre>
             *
             * <code>bool is_active = 2;</code>
             */
            @Override
            public boolean getIsActive() {
                return instance.getIsActive();
            }

            /**
             * <pre>
             * 是否活跃状态
             * </pre>
             *
             * <code>bool is_active = 2;</code>
             *
             */
            public Builder setIsActive(boolean value) {
                // Setting false has the same wire effect as clearIsActive.
                copyOnWrite();
                instance.setIsActive(value);
                return this;
            }

            /**
             * <pre>
             * 是否活跃状态
             * </pre>
             *
             * <code>bool is_active = 2;</code>
             */
            public Builder clearIsActive() {
                copyOnWrite();
                instance.clearIsActive();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:com.renvozo.library.im.protobuf.Heartbeat)
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // A fresh heartbeat with time 0 and the flag false.
                    return new Heartbeat();
                }
                // No required fields, so it always counts as initialized.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Heartbeat other = (Heartbeat) arg1;
                    // Merging takes other's time only when it is nonzero, so a later heartbeat
                    // with time 0 keeps this one's time.
                    currTime_ = visitor.visitLong(currTime_ != 0L, currTime_,
                            other.currTime_ != 0L, other.currTime_);
                    // The flag's own value doubles as its presence marker. Under a merge, true
                    // from other sets it, but false from other never clears a true here.
                    isActive_ = visitor.visitBoolean(isActive_, isActive_,
                            other.isActive_, other.isActive_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Returns 0 at end of input, which ends the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Unknown or mismatched tags are skipped and dropped.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8 = (1 << 3) | 0: the time as an int64 varint.
                                case 8: {

                                    currTime_ = input.readInt64();
                                    break;
                                }
                                // Tag 16 = (2 << 3) | 0. readBool reads a varint and treats any
                                // nonzero value as true.
                                case 16: {

                                    isActive_ = input.readBool();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partly parsed heartbeat is attached to the error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Also reached by fall-through from MERGE_FROM_STREAM once its loop ends.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // The same double-checked lazy parser creation as the other messages, locking
                    // on Heartbeat.class.
                    if (PARSER == null) {
                        synchronized (Heartbeat.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<Heartbeat>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }


        // @@protoc_insertion_point(class_scope:com.renvozo.library.im.protobuf.Heartbeat)
        private static final Heartbeat DEFAULT_INSTANCE;

        static {
            // Frozen during class initialization, so builders and parsers never observe a mutable
            // default.
            DEFAULT_INSTANCE = new Heartbeat();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Heartbeat getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Heartbeat> PARSER;

        /**
         * Routes to the GET_PARSER case above through getParserForType.
         */
        public static Parser<Heartbeat> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    /**
     * No extensions are declared in this holder, so nothing is added to the registry; calling it
     * is harmless.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
