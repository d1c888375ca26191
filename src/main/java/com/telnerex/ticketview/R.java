package com.telnerex.ticketview;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int tv_anchor1 = 2130969226;
        public static final int tv_anchor2 = 2130969227;
        public static final int tv_circleRadius = 2130969228;
        public static final int tv_circleSpace = 2130969229;
        public static final int tv_dashColor = 2130969230;
        public static final int tv_dashSize = 2130969231;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689524;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] TicketView = {2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231};
        public static final int TicketView_tv_anchor1 = 0;
        public static final int TicketView_tv_anchor2 = 1;
        public static final int TicketView_tv_circleRadius = 2;
        public static final int TicketView_tv_circleSpace = 3;
        public static final int TicketView_tv_dashColor = 4;
        public static final int TicketView_tv_dashSize = 5;
    }
}
