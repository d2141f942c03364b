package in.zalbelor.kdgaugeview;

public final class R {

    public static final class attr {
        public static final int animationTime = 0x7f04002d;
        public static final int dialActiveColor = 0x7f0400bd;
        public static final int dialInactiveColor = 0x7f0400be;
        public static final int dialSpeedAlertColor = 0x7f0400bf;
        public static final int dialSpeedColor = 0x7f0400c0;
        public static final int divisionCircleColor = 0x7f0400c9;
        public static final int maxSpeed = 0x7f040183;
        public static final int minSpeed = 0x7f040186;
        public static final int speed = 0x7f0401c0;
        public static final int speedDialRingInnerPadding = 0x7f0401c1;
        public static final int speedDialRingWidth = 0x7f0401c2;
        public static final int speedLimitTextColor = 0x7f0401c3;
        public static final int speedLimitTextSize = 0x7f0401c4;
        public static final int speedTextColor = 0x7f0401c5;
        public static final int speedTextSize = 0x7f0401c6;
        public static final int speed_limit = 0x7f0401c7;
        public static final int subDivisionCircleColor = 0x7f0401d7;
        public static final int unitOfMeasurement = 0x7f040240;
        public static final int unitOfMeasurementTextColor = 0x7f040241;
        public static final int unitOfMeasurementTextSize = 0x7f040242;
    }

    public static final class styleable {
        public static final int[] kdgaugeview = {
                0x7f04002d, 0x7f0400bd, 0x7f0400be, 0x7f0400bf,
                0x7f0400c0, 0x7f0400c9, 0x7f040183, 0x7f040186,
                0x7f0401c0, 0x7f0401c1, 0x7f0401c2, 0x7f0401c3,
                0x7f0401c4, 0x7f0401c5, 0x7f0401c6, 0x7f0401c7,
                0x7f0401d7, 0x7f040240, 0x7f040241, 0x7f040242
        };
        public static final int kdgaugeview_animationTime = 0;
        public static final int kdgaugeview_dialActiveColor = 1;
        public static final int kdgaugeview_dialInactiveColor = 2;
        public static final int kdgaugeview_dialSpeedAlertColor = 3;
        public static final int kdgaugeview_dialSpeedColor = 4;
        public static final int kdgaugeview_divisionCircleColor = 5;
        public static final int kdgaugeview_maxSpeed = 6;
        public static final int kdgaugeview_minSpeed = 7;
        public static final int kdgaugeview_speed = 8;
        public static final int kdgaugeview_speedDialRingInnerPadding = 9;
        public static final int kdgaugeview_speedDialRingWidth = 10;
        public static final int kdgaugeview_speedLimitTextColor = 11;
        public static final int kdgaugeview_speedLimitTextSize = 12;
        public static final int kdgaugeview_speedTextColor = 13;
        public static final int kdgaugeview_speedTextSize = 14;
        public static final int kdgaugeview_speed_limit = 15;
        public static final int kdgaugeview_subDivisionCircleColor = 16;
        public static final int kdgaugeview_unitOfMeasurement = 17;
        public static final int kdgaugeview_unitOfMeasurementTextColor = 18;
        public static final int kdgaugeview_unitOfMeasurementTextSize = 19;
    }
}
