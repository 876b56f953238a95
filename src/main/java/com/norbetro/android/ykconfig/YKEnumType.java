/*
 * Holds the push-preference enum; each constant's value field carries the same string as the
 * constant's own name.
 */
package com.norbetro.android.ykconfig;

public class YKEnumType {

    public enum ReceivePush {
        /**
         * 接受推送
         */
        KReceive("KReceive"),
        /**
         * 不接受推送
         */
        KNotReceive("KNotReceive");

        public final String value;

        private ReceivePush(String value) {
            this.value = value;
        }
    }

}
