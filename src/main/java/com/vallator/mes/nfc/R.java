package com.vallator.mes.nfc;

public final class R {
    private R(){

    }
    public static final class string{
        public static final int app_name=0x7f0f0023;

        public static final int nfc_get_data_empty=0x7f0f012b;

        public static final int nfc_get_data_failed=0x7f0f012c;

        public static final int nfc_get_tag_empty=0x7f0f012d;

        public static final int nfc_not_open_warning=0x7f0f012e;

        public static final int nfc_not_support_warning=0x7f0f012f;

        private string(){

        }
    }
}
