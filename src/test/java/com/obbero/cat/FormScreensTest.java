/*
 * Drives the invoice and nickname form screens in Robolectric by clicking their views, then checks
 * what they show and what they return as the activity result. The invoice screen switches between
 * a choice panel and a type or title sub-panel. Pressing save while a sub-panel is open only
 * copies its value into the choice rows. Pressing save with no sub-panel open returns the chosen
 * values and finishes the screen.
 */
package com.obbero.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.cat.activity.C4_InvoiceActivity;
import com.obbero.cat.activity.NicknameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FormScreensTest {

	@Test
	public void invoiceTypeAndTitleAreChosenThenReturned() {
		// The screen starts from these two extras, so the result can be seen to carry the changed
		// type and the new title rather than the starting ones.
		Intent intent = new Intent().putExtra("inv_type", "个人").putExtra("inv_payee", "");
		C4_InvoiceActivity invoice = Robolectric.buildActivity(C4_InvoiceActivity.class, intent).setup().get();
		invoice.findViewById(R.id.inv_typelayout).performClick();
		assertEquals(View.VISIBLE, invoice.findViewById(R.id.c4_typelayout).getVisibility());
		invoice.findViewById(R.id.type_gongsilayout).performClick();
		// Save while the type panel is open only copies the choice into its row; the screen stays
		// open.
		invoice.findViewById(R.id.invoice_save).performClick();
		assertEquals("公司", ((TextView) invoice.findViewById(R.id.typelayout_name)).getText().toString());

		invoice.findViewById(R.id.inv_titlelayout).performClick();
		((EditText) invoice.findViewById(R.id.invoice_taitou)).setText("猫猫商贸");
		invoice.findViewById(R.id.invoice_save).performClick();
		assertEquals("猫猫商贸", ((TextView) invoice.findViewById(R.id.titlelayout_name)).getText().toString());
		assertFalse(invoice.isFinishing());
		// The title panel is reopened and typed into, then left with back, so this text must not
		// reach the result.
		invoice.findViewById(R.id.inv_titlelayout).performClick();
		((EditText) invoice.findViewById(R.id.invoice_taitou)).setText("不要了");
		invoice.findViewById(R.id.invoice_back).performClick();

		// With no panel open, save ends the screen with both chosen values as extras.
		invoice.findViewById(R.id.invoice_save).performClick();
		ShadowActivity shadow = shadowOf(invoice);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("公司", shadow.getResultIntent().getStringExtra("inv_type"));
		assertEquals("猫猫商贸", shadow.getResultIntent().getStringExtra("inv_payee"));
		assertTrue(invoice.isFinishing());
	}

	@Test
	public void invoiceBackClosesAnOpenPanelBeforeTheScreen() {
		// Started without extras, so type and title come from the screen's own defaults.
		C4_InvoiceActivity invoice = Robolectric.buildActivity(C4_InvoiceActivity.class).setup().get();
		invoice.findViewById(R.id.inv_titlelayout).performClick();
		// The first back only closes the title panel and brings the choice panel back; the second,
		// with nothing open, finishes the screen.
		invoice.findViewById(R.id.invoice_back).performClick();
		assertEquals(View.VISIBLE, invoice.findViewById(R.id.c4_selecttypelayout).getVisibility());
		assertEquals(View.GONE, invoice.findViewById(R.id.c4_titlelayout).getVisibility());
		assertFalse(invoice.isFinishing());
		invoice.findViewById(R.id.invoice_back).performClick();
		assertTrue(invoice.isFinishing());
	}

	@Test
	public void nicknameIsClearedRetypedAndReturned() {
		NicknameActivity nickname = Robolectric
				.buildActivity(NicknameActivity.class, new Intent().putExtra("name", "小猫")).setup().get();
		EditText field = (EditText) nickname.findViewById(R.id.userinfo_editname);
		assertEquals("小猫", field.getText().toString());
		// The clear button empties the field that the name extra filled.
		nickname.findViewById(R.id.name_x).performClick();
		assertEquals("", field.getText().toString());
		field.setText("大猫");
		// Pressing this view confirms: the result carries the name typed after clearing.
		nickname.findViewById(R.id.address_add_new).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(nickname).getResultCode());
		assertEquals("大猫", shadowOf(nickname).getResultIntent().getStringExtra("name"));
	}
}
