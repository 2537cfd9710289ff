package com.zf.hj.main.uc;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int info=0x7f020001;
        public static final int infoicon=0x7f020002;
        public static final int uc=0x7f020003;
    }
    public static final class id {
        public static final int buttonCharge=0x7f05001a;
        public static final int buttonReturn=0x7f05001b;
        public static final int checkBoxPayContinueCharge=0x7f050019;
        public static final int editTextAmount=0x7f050018;
        public static final int editTextPayCustomInfo=0x7f050016;
        public static final int editTextPayGrade=0x7f050010;
        public static final int editTextPayRoleId=0x7f05000e;
        public static final int editTextPayRoleName=0x7f050012;
        public static final int editTextPayServerId=0x7f050014;
        public static final int gameLoginBtn=0x7f050000;
        public static final int midpform=0x7f050001;
        public static final int midpform_linearlayout=0x7f050002;
        public static final int midpgauge=0x7f050003;
        public static final int midpgauge_label=0x7f050004;
        public static final int midpgauge_progressbar=0x7f050005;
        public static final int midplist=0x7f050006;
        public static final int midplistitem=0x7f050007;
        public static final int midplistitem_image=0x7f050008;
        public static final int midplistitem_text=0x7f050009;
        public static final int midpstringitem=0x7f05000a;
        public static final int midpstringitem_label=0x7f05000b;
        public static final int midpstringitem_value=0x7f05000c;
        public static final int textViewAmount=0x7f050017;
        public static final int textViewPayCustomInfo=0x7f050015;
        public static final int textViewPayGrade=0x7f05000f;
        public static final int textViewPayOutputs=0x7f05001c;
        public static final int textViewPayRoleId=0x7f05000d;
        public static final int textViewPayRoleName=0x7f050011;
        public static final int textViewPayServerId=0x7f050013;
    }
    public static final class layout {
        public static final int login=0x7f030000;
        public static final int main=0x7f030001;
        public static final int midpform=0x7f030002;
        public static final int midpgauge=0x7f030003;
        public static final int midplist=0x7f030004;
        public static final int midplistitem=0x7f030005;
        public static final int midpstringitem=0x7f030006;
        public static final int paycfg=0x7f030007;
        public static final int splash=0x7f030008;
        public static final int splashscreen=0x7f030009;
    }
    public static final class string {
        public static final int Cancel=0x7f040006;
        public static final int Ensure=0x7f040005;
        public static final int app_name=0x7f040001;
        public static final int check_sign_failed=0x7f040007;
        public static final int confirm_install=0x7f040004;
        public static final int confirm_install_hint=0x7f040003;
        public static final int hello=0x7f040000;
        public static final int remote_call_failed=0x7f040002;
    }
}
