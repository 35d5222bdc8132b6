/*
 * Creates the quick-check page's Weex picker components against a fresh BizServer and checks the
 * values they send to the page as global events. picker registers the Answer for the event before
 * creating the component, then waits until the list fetched from the server is set as the adapter.
 * A tap is modelled by calling the item click listener directly, typing by setText plus idling the
 * main looper, and turning a wheel by calling the listener that NumberPicker keeps in a private
 * field. The date-time test checks that accepted times reach the page, a rejected time sends
 * nothing, and cancel sends a dismiss event.
 */
package cydebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import bizserver.BizServer;

/** The quick-check page's pickers and the events they send to the page. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private BizServer server;
    private WXSDKInstance page;

    @Before
    public void openPage() throws Exception {
        server = Pages.startServer();
        // The page is opened after the server starts, so its components request lists from the new
        // port.
        page = Pages.instanceOf(Pages.open("mainCheckPage"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Creates the component as the page does, listening to its event first; waits for its list. */
    private AutoCompleteTextView picker(String type, String event, Pages.Answer answer) throws Exception {
        // Listening before the component exists keeps any event sent while it is being set up.
        page.addGlobalEventListener(event, answer);
        final AutoCompleteTextView text = page.createComponent(type).getHostView().findViewById(R.id.autocomplete);
        // The adapter is set only once the server's list arrives, so its presence means the list
        // is loaded.
        Pages.waitFor(() -> text.getAdapter() != null);
        return text;
    }

    /** Picks the drop-down's second entry, as a tap on it does. */
    private static void pickSecond(AutoCompleteTextView text) {
        // Passes null parent and view, with position and id 1 for the second entry.
        text.getOnItemClickListener().onItemClick(null, null, 1, 1);
    }

    private static void type(AutoCompleteTextView text, String typed) {
        text.setText(typed);
        // Idling runs any work posted to the main looper by the text change before the test reads
        // the event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object value(Pages.Answer answer) {
        return ((Map<?, ?>) answer.last()).get("value");
    }

    @Test
    public void fruitPickersSendTheGardensOID() throws Exception {
        Pages.Answer answer = new Pages.Answer();
        AutoCompleteTextView text = picker("AutoCompleteTextViewCompontent", "autoCompleteText", answer);
        ListAdapter list = text.getAdapter();
        final int[] shown = {-1};
        ((Filterable) list).getFilter().filter("xyz", count -> shown[0] = count);
        Pages.waitFor(() -> shown[0] == 4);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(list.getItem(i));
        }
        assertEquals(Arrays.asList("大白菜", "番茄", "黄瓜", "苹果"), names);
        // Loading and filtering the list sends no event; only a pick does.
        assertEquals(0, answer.values.size());
        pickSecond(text);
        assertEquals("FV002", value(answer));

        Pages.Answer answer2 = new Pages.Answer();
        AutoCompleteTextView text2 = picker("AutoCompleteTextViewCompontent2", "autoCompleteText", answer2);
        // A full name sends its OID, a partial one sends an empty value, and a pick afterwards
        // still sends the second entry's OID.
        type(text2, "黄瓜");
        assertEquals("FV003", value(answer2));
        type(text2, "黄");
        assertEquals("", value(answer2));
        pickSecond(text2);
        assertEquals("FV002", value(answer2));
    }

    @Test
    public void sampleSourcePickerSendsTheGroupOID() throws Exception {
        Pages.Answer answer = new Pages.Answer();
        AutoCompleteTextView text = picker("SampleSourcesTextViewCompontent", "sampleSourceText", answer);
        // This picker sends the group OID of the chosen source, both when picked and when its full
        // name is typed.
        pickSecond(text);
        assertEquals("SG0002", value(answer));
        type(text, "城北果品合作社");
        assertEquals("SG0003", value(answer));
    }

    @Test
    public void sampleCategoryPickerSendsTheName() throws Exception {
        Pages.Answer answer = new Pages.Answer();
        AutoCompleteTextView text = picker("SampleCategoryTextViewCompontent", "SampleCategoryText", answer);
        // The category picker sends the name itself, not an id.
        pickSecond(text);
        assertEquals("茄果类", value(answer));
        type(text, "水果类");
        assertEquals("水果类", value(answer));
    }

    /** Turns a wheel to the value: the picker tells its listener, as a swipe would. */
    private static void turn(View view, int id, int value) {
        NumberPicker picker = view.findViewById(id);
        int old = picker.getValue();
        picker.setValue(value);
        // setValue does not notify the listener, so the test calls the listener itself with the
        // old and new values, as a swipe would.
        NumberPicker.OnValueChangeListener listener = ReflectionHelpers.getField(picker, "mOnValueChangeListener");
        listener.onValueChange(picker, old, value);
    }

    @Test
    public void dateTimePickerSendsPastTimesAndDismiss() throws Exception {
        Pages.Answer answer = new Pages.Answer();
        page.addGlobalEventListener("samplePickerTime", answer);
        View view = page.createComponent("DateAndTimePicker").getHostView();
        TextView result = view.findViewById(R.id.textView37);
        String opened = result.getText().toString();
        // The text starts at the current time; two seconds of slack covers the time between
        // opening the view and reading it.
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(opened).getTime();
        assertTrue(opened, Math.abs(System.currentTimeMillis() - shown) < 2000);

        turn(view, R.id.year_numberPicker, 2020);
        // Turning only the year changes the first four characters and leaves the rest of the text
        // as it was.
        assertEquals("2020" + opened.substring(4), result.getText().toString());
        view.findViewById(R.id.picker_button).performClick();
        // The button sends a single event of type time whose value is exactly the text on screen.
        assertEquals(1, answer.values.size());
        assertEquals("time", ((Map<?, ?>) answer.last()).get("type"));
        assertEquals(result.getText().toString(), value(answer));

        turn(view, R.id.year_numberPicker, 2027);
        turn(view, R.id.month_numberPicker, 12);
        turn(view, R.id.day_numberPicker, 31);
        turn(view, R.id.hour_numberPicker, 23);
        assertTrue(result.getText().toString().startsWith("2027-12-31 23:"));
        // This time is refused with a toast and no event, so the count stays at one.
        view.findViewById(R.id.picker_button).performClick();
        assertEquals("有效时间必须小于当前时间", ShadowToast.getTextOfLatestToast());
        assertEquals(1, answer.values.size());

        // Cancel sends an event whose type and value are both dismiss.
        view.findViewById(R.id.cancel_button).performClick();
        assertEquals("dismiss", ((Map<?, ?>) answer.last()).get("type"));
        assertEquals("dismiss", value(answer));
    }
}
