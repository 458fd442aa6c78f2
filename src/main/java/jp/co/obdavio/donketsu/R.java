package jp.co.obdavio.donketsu;

public final class R {
	public static final class id {
		public static final int progressLayout = 0x7f0b0008;
		public static final int progressLayoutOne = 0x7f0b0007;
		public static final int subWebViewOne = 0x7f0b0009;
		public static final int subWebViewTwo = 0x7f0b000b;
		public static final int webView = 0x7f0b000a;
	}

	public static final class layout {
		public static final int activity_donketsu_main = 0x7f030002;
		public static final int activity_splash1 = 0x7f03000a;
	}
}
