/*
 * Tests the payment-account screen reached from SettingActivity, and the QR code QCodeActivity
 * shows. The binding test uses account admin15: it opens the form while the settings line reports
 * nothing bound, picks a type, fills three fields and submits, then reopens it to check that the
 * line and the form read back what was sent. The QR test decodes the shown bitmap with ZXing and
 * compares its text.
 */
package com.braberio.ehomemanage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braberio.ehomemanage.activity.BlankActivity;
import com.braberio.ehomemanage.activity.QCodeActivity;
import com.braberio.ehomemanage.activity.SettingActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The payment account and the app's QR code. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/**
	 * FIELDS and VALUES are parallel: VALUES[i] is typed into FIELDS[i] and later expected back
	 * from it.
	 */
	private static final int[] FIELDS = {R.id.blank_et_code, R.id.blank_et_open, R.id.blank_et_addr};
	private static final String[] VALUES = {"pay15@example.com", "支付宝", "北京市朝阳区"};

	/** Opens BlankActivity from SettingActivity's payment line once that line shows payLine. */
	private static BlankActivity openBlank(String payLine) throws Exception {
		SettingActivity setting = Harness.start(SettingActivity.class, new Intent());
		TextView line = (TextView) setting.findViewById(R.id.setting_payid);
		// The settings line is filled in later, so the test waits for the expected text before
		// clicking it.
		Harness.until(() -> payLine.equals(line.getText().toString()));
		setting.findViewById(R.id.ly_setting_payid).performClick();
		// BlankActivity is started from the intent the settings line produced, so whatever extras
		// that carries reach it.
		return Harness.start(BlankActivity.class, Harness.nextStarted());
	}

	/** The bound account is shown, edited and submitted; the server keeps it. */
	@Test
	public void bindsPaymentAccount() throws Exception {
		Harness.login("admin15", "123456", "0");
		// This account begins unbound, so the first open waits for the unbound text.
		BlankActivity blank = openBlank("未绑定");
		blank.findViewById(R.id.blank_rb_zfb).performClick();
		for (int i = 0; i < FIELDS.length; i++)
			((EditText) blank.findViewById(FIELDS[i])).setText(VALUES[i]);
		blank.findViewById(R.id.blank_submit).performClick();
		Harness.untilToast("修改成功");
		// A successful submit finishes the form.
		assertTrue(blank.isFinishing());
		// The second open waits for the line to show the typed account, which only happens once
		// the server keeps it.
		blank = openBlank("支付宝号【" + VALUES[0] + "】");
		assertEquals(R.id.blank_rb_zfb, ((RadioGroup) blank.findViewById(R.id.blank_rg_type)).getCheckedRadioButtonId());
		for (int i = 0; i < FIELDS.length; i++)
			assertEquals(VALUES[i], ((EditText) blank.findViewById(FIELDS[i])).getText().toString());
	}

	/** The QR code holds the download address from getDownLoadURL. */
	@Test
	public void showsDownloadQrCode() throws Exception {
		Harness.login("admin", "123456", "1");
		ImageView img = (ImageView) Harness.start(QCodeActivity.class, new Intent()).findViewById(R.id.qcode_img);
		Harness.until(() -> img.getDrawable() instanceof BitmapDrawable);
		Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
		// The pixels are copied as ARGB ints row by row with a stride of the width, the layout
		// RGBLuminanceSource takes.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// HybridBinarizer turns luminance into black and white for QRCodeReader; decode throws
		// when it finds no code, failing the test.
		BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
		assertEquals("http://service.example/download/ehomemanage-1.0.1.apk", new QRCodeReader().decode(bits).getText());
	}
}
