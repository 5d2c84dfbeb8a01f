package com.velronex.etcall.module.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velronex.etcall.AppHost;
import com.velronex.etcall.R;
import com.velronex.etcall.activity.ChatActivity;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.activity.SettingActivity;
import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.beans.MsgBody;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.module.db.CallRecordsDAO;
import com.velronex.etcall.module.db.DBHelper;
import com.velronex.etcall.module.db.EtcallFriendDAO;
import com.velronex.etcall.module.fragment.CallrRecords.CallPageFragment;
import com.velronex.etcall.module.fragment.addressbook.SearchFragment;
import com.velronex.etcall.module.fragment.login.LoginActivity;
import com.velronex.etcall.xmpp.AsMackUtil;
import com.velronex.etcall.xmpp.PushInfo;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stubs.contacts.ContactsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The address-book jobs (D1-D11), each from the app's start, logged in through LoginActivity as
 * 010 60000002 (李四, 客户端组); the other users are bare XMPP sessions plus direct backend calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookJobsTest {

    /**
     * Full numbers: area code 010 followed by the 8-digit tel; login is given the tel part alone
     * and adds 010 itself.
     */
    static final String ME = "01060000002", WANG = "01060000003", ZHAO = "01060000004";
    /** The MainActivity the last login opened, to take it through its lifecycle. */
    static ActivityController<MainActivity> shown;
    /** Other users' bare XMPP sessions, by number. */
    private final Map<String, XMPPConnection> peers = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // The host is brought up before wipe, which opens the database through the application.
        AppHost.up();
        wipe();
        SPTool.saveBoolean("first_login", false);
        // Phone queries during a test go to this provider, which contact() fills.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        // Only sessions opened through peer() are in this map.
        for (XMPPConnection c : peers.values()) c.disconnect();
        AppHost.down();
        wipe();
    }

    /** The app's database helper is a static that outlives a test: empties the tables these jobs fill. */
    static void wipe() {
        DBHelper helper = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.openDataBase();
        // Only these four tables are emptied; any other table keeps rows across tests.
        for (String table : new String[]{"ipsetting", "table_msg", "etcall_friend", "etcall_records"}) db.delete(table, null, null);
        // Closed again after the deletes.
        helper.closeDataBase();
    }

    /** Logs in through LoginActivity as 010 + tel / 123456 and returns the MainActivity it opens. */
    static MainActivity login(String tel) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Opens LoginActivity with no intent and types 010, the tel and 123456 into it.
        AppHost.typeLogin(AppHost.open(LoginActivity.class, null), "010", tel, "123456");
        // Waits up to 15 s for the login to start an activity; getNextStartedActivity then removes
        // that intent from the queue, so later checks see only newer launches.
        assertTrue(AppHost.await(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Builds and resumes MainActivity from the very intent the login sent, and keeps its
        // controller in shown.
        shown = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Returns only once the app's XMPP connection is authenticated, so pushes from peers have
        // a logged-in recipient.
        assertTrue(AppHost.await(() -> AsMackUtil.getInstance().connection != null && AsMackUtil.getInstance().connection.isAuthenticated(), 10000));
        return shown.get();
    }

    /** Logs in and opens the address tab (company form) once its own record is in. */
    static MainActivity openAddressBook() throws Exception {
        MainActivity main = login("60000002");
        main.findViewById(R.id.tv_bar_address_book).performClick();
        // The department text appearing is the sign that the user's own record has loaded.
        assertTrue(AppHost.await(() -> text(main, R.id.tv_depart).equals("客户端组"), 10000));
        return main;
    }

    /** Opens the friends list (FLAG ETCALL) from the address tab and waits for n rows. */
    static RecyclerView friends(MainActivity main, int n) throws Exception {
        main.findViewById(R.id.layout_etcall_list).performClick();
        assertTrue(showing(EtcallAddressListFragment.class));
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The adapter count and the laid-out child count must both equal n; n of 0 waits for an
        // empty but attached list.
        assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n && list.getChildCount() == n, 10000));
        return list;
    }

    /** Another user online: a bare XMPP session collecting what it is sent. */
    PacketCollector peer(String user) throws Exception {
        XMPPConnection peer = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "etcall"));
        peers.put(user, peer);
        peer.connect();
        // The collector is created before login, so a message that arrives right after login is
        // still collected.
        PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));
        peer.login(user, "123456");
        return inbox;
    }

    /** What another user's app sends: a PushInfo as JSON to number@etcall. */
    void push(String from, String to, String type, String content, String name) throws Exception {
        PushInfo info = new PushInfo();
        info.setType(type);
        info.setContent(content);
        info.setSenderNickName(name);
        info.setName(name);
        // Sends the Gson JSON of the PushInfo to the number at domain etcall; a null name is
        // allowed, and Gson leaves null fields out by default.
        peers.get(from).getChatManager().createChat(to + "@etcall", null).sendMessage(new Gson().toJson(info));
    }

    /** The next push another user gets, as the receiving app reads it. */
    static MsgBody received(PacketCollector inbox) throws Exception {
        Message[] got = new Message[1];
        // A one-slot array lets the lambda store the message; pollResult returns null while
        // nothing has arrived, and await keeps retrying for up to 10 s.
        assertTrue(AppHost.await(() -> (got[0] = (Message) inbox.pollResult()) != null, 10000));
        return new Gson().fromJson(got[0].getBody(), MsgBody.class);
    }

    /** A direct call to the backend, as another user's app makes it; the answer's text. */
    static String post(String path, String... kv) throws Exception {
        StringBuilder json = new StringBuilder("{\"compid\":\"000\"");
        // Appends each key and value pair, e.g. post("x", "telno", "1") sends
        // {"compid":"000","telno":"1"}; kv must have even length, since an odd one throws
        // ArrayIndexOutOfBoundsException at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) json.append(",\"").append(kv[i]).append("\":\"").append(kv[i + 1]).append('"');
        // NO_PROXY sends the request straight to port 8060, whatever proxy the JVM is set to.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8060/ETCallServer/" + path).openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.append('}').toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole answer body as UTF-8 text; callers search it with contains.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Makes a and b friends as their apps would: a asks, b accepts. */
    static void befriend(String a, String b) throws Exception {
        // a asks with empty words, then b accepts with rstatus "1".
        post("contact/add_friend", "telno", a, "peertelno", b, "content", "");
        post("contact/set_friend", "telno", b, "peertelno", a, "rstatus", "1");
    }

    /** Types the words and sends them from the add-friend page; the toast it gives. */
    static String sendRequest(MainActivity main, String words) throws Exception {
        assertTrue(showing(AddFriendFragment.class));
        ((EditText) main.findViewById(R.id.input)).setText(words);
        // Clearing the toasts first means a count above 0 can only come from this send.
        ShadowToast.reset();
        main.findViewById(R.id.right_tv).performClick();
        assertTrue(AppHost.await(() -> ShadowToast.shownToastCount() > 0, 10000));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens a page as the app does, with these arguments (key, value; an Integer goes in as an int). */
    static void open(Class<?> page, Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            // An Integer becomes an int; any other value is cast to String, so a value of another
            // type throws ClassCastException.
            if (kv[i + 1] instanceof Integer) b.putInt((String) kv[i], (Integer) kv[i + 1]);
            else b.putString((String) kv[i], (String) kv[i + 1]);
        }
        // The arguments are set on the cached page before startFragment shows it.
        BaseFragment f = FragmentFactory.getFragment(page);
        f.setArguments(b);
        FragmentFactory.startFragment(f);
    }

    /** Whether the page's wait dialog has closed, as it does on an answer. */
    static boolean answered() {
        // Uses the latest dialog; if no dialog was ever shown, getLatestDialog is null and this
        // throws.
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    /** Whether the page in MainActivity's content area is of this class. */
    static boolean showing(Class<?> page) {
        android.app.Fragment shown = MainActivity.getActivity().getFragmentManager().findFragmentById(R.id.fl_content);
        // The page must also be resumed, not just attached, to count as showing.
        return shown != null && shown.getClass() == page && shown.isResumed();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the app's own pop-up notice (ToastUtil.showShort). */
    static String popup() {
        // Reads the message view inside the latest popup window the application showed.
        return text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_pop_message);
    }

    static void contact(int id, String name, String number) {
        ContentValues row = new ContentValues();
        // The same id serves as raw contact and contact id, so each call makes a separate contact.
        row.put(Phone.RAW_CONTACT_ID, id);
        row.put(Phone.CONTACT_ID, id);
        row.put(Phone.DISPLAY_NAME, name);
        row.put(Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, row);
    }

    /** D1, company form: own company and department, the badge from get_requests; the company row before the answer. */
    @Test
    public void homeWithCompanyShowsOwnCompanyDepartmentAndServerRequests() throws Exception {
        // A request from ZHAO is stored before login, so the badge can only come from the server's
        // list of requests.
        post("contact/add_friend", "telno", ZHAO, "peertelno", ME, "content", "我是赵六");
        MainActivity main = login("60000002");
        main.findViewById(R.id.tv_bar_address_book).performClick();
        assertTrue(showing(AddressListFragment.class));
        // Tapping the company row before its answer has arrived gives the no-data popup.
        main.findViewById(R.id.layout_org).performClick();
        assertEquals("没有相关数据", popup());
        assertTrue(AppHost.await(() -> text(main, R.id.tv_depart).equals("客户端组"), 10000));
        assertEquals("测试企业", text(main, R.id.tv_grounp));
        assertTrue(AppHost.await(() -> text(main, R.id.newMessageCount).equals("1"), 10000));
        // The user's own name is saved in SPTool once the home page loads.
        assertEquals("李四", SPTool.getString("my_name", ""));
    }

    /** D1, without company (IP settings login): my_name from get_self, the badge from a type-6 push. */
    @Test
    public void homeWithoutCompanyCountsARequestPushedWhileOpen() throws Exception {
        // Saving an IP setting first makes the login come up with the company-less address page.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((EditText) setting.findViewById(R.id.etSip)).setText("127.0.0.1");
        setting.findViewById(R.id.right_tv).performClick();
        MainActivity main = login("60000002");
        main.findViewById(R.id.tv_bar_address_book).performClick();
        assertTrue(showing(AddressListWithoutCompFragment.class));
        assertTrue(AppHost.await(() -> SPTool.getString("my_name", "").equals("李四"), 10000));
        // WANG goes online only after the page is open, so the badge comes from the type-6 push
        // alone.
        peer(WANG);
        push(WANG, ME, "6", "我是王五", "王五");
        assertTrue(AppHost.await(() -> text(main, R.id.newMessageCount).equals("1"), 10000));
        main.findViewById(R.id.layout_newFriend).performClick();
        assertTrue(showing(NewFriendFragment.class));
    }

    /** D2: contacts de-duplicated and sorted by letter, add contact, search (a number nobody has), a row opens the card. */
    @Test
    public void phoneContactsSortedByLetterOpenCardAddAndSearch() throws Exception {
        // Two contacts share a name and one number has a hyphen and a space; three rows are
        // expected, so the two same-named contacts make one row.
        contact(1, "张三", "138-0000 0001");
        contact(2, "王五", "13800000003");
        contact(3, "张三", "13900000001");
        contact(4, "安琪", "13700000000");
        MainActivity main = login("60000002");
        main.findViewById(R.id.tv_bar_address_book).performClick();
        main.findViewById(R.id.layout_phone_list).performClick();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getChildCount() == 3, 10000));
        // Rows are sorted by letter, with a catalog header shown on the row that starts a letter.
        assertEquals("A", text(list.getChildAt(0), R.id.catalog));
        assertEquals("王五", text(list.getChildAt(1), R.id.tv_user_name));
        assertEquals("Z", text(list.getChildAt(2), R.id.catalog));

        main.findViewById(R.id.right_img).performClick();
        // The add button starts an ACTION_INSERT activity; the contact is then inserted by hand as
        // if that activity had saved it.
        assertEquals(Intent.ACTION_INSERT, shadowOf(main.getApplication()).getNextStartedActivity().getAction());
        contact(5, "李雷", "13600000000");
        // Cycling the lifecycle reloads the list, which then holds four rows.
        shown.pause().stop().restart().start().resume();
        assertTrue(AppHost.await(() -> list.getChildCount() == 4, 10000));

        main.findViewById(R.id.search_layout).performClick();
        assertTrue(showing(SearchFragment.class));
        ((EditText) main.findViewById(R.id.clear_edit)).setText("0003");
        // Searching "0003" matches one contact by part of its number; "999" matches none.
        assertEquals("王五", SearchFragment.filterDateList.get(0).getUserName());
        assertEquals(1, SearchFragment.filterDateList.size());
        ((EditText) main.findViewById(R.id.clear_edit)).setText("999");
        assertEquals(0, SearchFragment.filterDateList.size());
        // Clearing the search returns to the full list of four.
        main.findViewById(R.id.tv_clear).performClick();

        assertTrue(AppHost.await(() -> list.isShown() && list.getChildCount() == 4, 10000));
        list.getChildAt(3).performClick();
        assertTrue(showing(CallInfoFragment.class));
        // The last row's card carries 13800000001, the first same-named contact's number with its
        // hyphen and space removed.
        assertEquals("13800000001", FragmentFactory.getFragment(CallInfoFragment.class).getArguments().getString("contact_id"));
    }

    /** D2: a contact added elsewhere (not through the page's add button) shows when the page shows again. */
    @Test
    public void phoneContactsChangedElsewhereShowOnResume() throws Exception {
        contact(1, "张三", "13800000001");
        MainActivity main = login("60000002");
        main.findViewById(R.id.tv_bar_address_book).performClick();
        main.findViewById(R.id.layout_phone_list).performClick();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getChildCount() == 1, 10000));
        contact(2, "王五", "13800000003");
        // A contact inserted outside the page must appear after the same lifecycle cycle.
        shown.pause().stop().restart().start().resume();
        assertTrue(AppHost.await(() -> list.getChildCount() == 2, 10000));
    }

    /** D2 without the contacts permission: the settings page and the prompt. */
    @Test
    public void phoneContactsWithoutPermissionPromptForSettings() throws Exception {
        MainActivity main = login("60000002");
        // The permission is denied only after login, so the denial affects just the contacts page.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        main.findViewById(R.id.tv_bar_address_book).performClick();
        main.findViewById(R.id.layout_phone_list).performClick();
        // Instead of the list, the app's details settings page is started and a toast asks for the
        // permission.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main.getApplication()).getNextStartedActivity().getAction());
        assertEquals("请设置局话通访问通讯录权限", ShadowToast.getTextOfLatestToast());
    }

    /** D3: branches and top-level staff with friend state and duties; a branch opens its department. */
    @Test
    public void companyShowsBranchesAndTopStaffWithFriendStateAndOpensABranch() throws Exception {
        // WANG has asked ME, so WANG's row is expected to show the state for handling a request.
        post("contact/add_friend", "telno", WANG, "peertelno", ME, "content", "");
        MainActivity main = openAddressBook();
        main.findViewById(R.id.layout_org).performClick();
        assertTrue(showing(CompanyFragment.class));
        LinearLayout branches = main.findViewById(R.id.layout_company), staff = main.findViewById(R.id.layout_employee);
        // Two branches and one top-level staff member are expected.
        assertTrue(AppHost.await(() -> branches.getChildCount() == 2 && staff.getChildCount() == 1, 10000));
        assertEquals("研发部", text(branches.getChildAt(0), R.id.tv_name));
        View boss = staff.getChildAt(0);
        assertEquals("阳明", text(boss, R.id.emp_name));
        assertEquals("欧阳明", text(boss, R.id.tv_name));
        assertEquals("总经理", text(boss, R.id.duty));
        assertEquals("添加", text(boss, R.id.friend_state));
        // Tapping the duty shows it in a popup window.
        boss.findViewById(R.id.duty).performClick();
        assertEquals("总经理", text(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), R.id.dutyName));

        // The second branch opens the department page, whose one employee carries the
        // request-handling state.
        branches.getChildAt(1).performClick();
        assertTrue(showing(DepartmentFragment.class));
        LinearLayout market = main.findViewById(R.id.layout_employee);
        assertTrue(AppHost.await(() -> market.getChildCount() == 1 && text(market.getChildAt(0), R.id.tv_name).equals("王五"), 10000));
        assertEquals("处理请求", text(market.getChildAt(0), R.id.friend_state));
    }

    /** D3/D5 as 赵六 (branch 1, employee 4): back from a card opened on the company page reopens that page as it was. */
    @Test
    public void backFromACardReopensTheCompanyPageAsItWas() throws Exception {
        // Logged in as ZHAO, whose department differs from ME's.
        MainActivity main = login("60000004");
        main.findViewById(R.id.tv_bar_address_book).performClick();
        assertTrue(AppHost.await(() -> text(main, R.id.tv_depart).equals("研发部"), 10000));
        main.findViewById(R.id.layout_org).performClick();
        LinearLayout staff = main.findViewById(R.id.layout_employee);
        assertTrue(AppHost.await(() -> staff.getChildCount() == 1, 10000));
        staff.getChildAt(0).performClick();
        assertTrue(AppHost.await(() -> !text(main, R.id.etcallTelNo).isEmpty(), 10000));
        main.onBackPressed();
        assertTrue(showing(CompanyFragment.class));
        // The company page's arguments are expected to hold bid 1 and eid 4.
        Bundle company = FragmentFactory.getFragment(CompanyFragment.class).getArguments();
        assertEquals(1, company.getInt("bid"));
        assertEquals(4, company.getInt("eid"));
        // Returns once the page's wait dialog has closed.
        assertTrue(AppHost.await(AddressBookJobsTest::answered, 10000));
    }

    /** D3/D4, get_contacts answering an error (asked by a number the backend doesn't hold): each page hides its sections. */
    @Test
    public void contactsErrorReplyLeavesCompanyAndDepartmentPagesEmpty() throws Exception {
        MainActivity main = openAddressBook();
        // The number is changed after the home page has loaded, so every page opened next asks
        // get_contacts with an unknown number.
        SPTool.saveString("telno", "01069999999");
        main.findViewById(R.id.layout_org).performClick();
        for (Class<?> page : new Class<?>[]{CompanyFragment.class, DepartmentFragment.class, SecDepartmentFragment.class, MyDepartmentFragment.class}) {
            // Pages other than the company page are opened directly with the same arguments the
            // company page would pass.
            if (page != CompanyFragment.class) open(page, "company_name", "测试企业", "bid", 1, "eid", 2);
            assertTrue(showing(page));
            assertTrue(AppHost.await(AddressBookJobsTest::answered, 10000));
            // The page's class name is the assertion message, so a failure names the page.
            assertEquals(page.getSimpleName(), View.GONE, main.findViewById(R.id.layout_company).getVisibility());
            assertEquals(page.getSimpleName(), View.GONE, main.findViewById(R.id.layout_emp).getVisibility());
        }
    }

    /** D4: breadcrumb down to a sub-department and back; only "添加" reacts on a friend state. */
    @Test
    public void departmentsFollowTheBreadcrumbDownAndBack() throws Exception {
        // ZHAO and ME become friends first, so ZHAO's row shows the already-added state.
        befriend(ZHAO, ME);
        MainActivity main = openAddressBook();
        main.findViewById(R.id.layout_depart).performClick();
        assertTrue(showing(DepartmentFragment.class));
        LinearLayout crumbs = main.findViewById(R.id.layoutList), staff = main.findViewById(R.id.layout_employee);
        // Three crumbs lead from the company to the department, and two staff rows are shown.
        assertTrue(AppHost.await(() -> crumbs.getChildCount() == 3 && staff.getChildCount() == 2, 10000));
        assertEquals("测试企业", text(crumbs.getChildAt(0), R.id.comName));
        assertEquals("客户端组", text(crumbs.getChildAt(2), R.id.comName));
        assertEquals("添加", text(staff.getChildAt(0), R.id.friend_state));
        // The second staff row has no friend state to tap.
        assertEquals(View.INVISIBLE, staff.getChildAt(1).findViewById(R.id.friend_state).getVisibility());

        // The middle crumb goes up to the branch, which shows one crumb fewer, one sub-department
        // and one employee.
        crumbs.getChildAt(1).performClick();
        assertTrue(showing(SecDepartmentFragment.class));
        LinearLayout up = main.findViewById(R.id.layoutList), subs = main.findViewById(R.id.layout_company), rd = main.findViewById(R.id.layout_employee);
        assertTrue(AppHost.await(() -> up.getChildCount() == 2 && subs.getChildCount() == 1 && rd.getChildCount() == 1, 10000));
        assertEquals("赵六", text(rd.getChildAt(0), R.id.tv_name));
        assertEquals("已添加", text(rd.getChildAt(0), R.id.friend_state));
        // Tapping the already-added state must leave the page unchanged.
        rd.getChildAt(0).findViewById(R.id.friend_state).performClick();
        assertTrue(showing(SecDepartmentFragment.class));

        // Going down into the sub-department adds a crumb; back removes it again, and a second
        // back reaches the company page.
        subs.getChildAt(0).performClick();
        assertTrue(showing(DepartmentFragment.class));
        assertTrue(AppHost.await(() -> ((LinearLayout) main.findViewById(R.id.layoutList)).getChildCount() == 3, 10000));
        main.onBackPressed();
        assertTrue(showing(SecDepartmentFragment.class));
        assertTrue(AppHost.await(() -> ((LinearLayout) main.findViewById(R.id.layoutList)).getChildCount() == 2, 10000));
        main.onBackPressed();
        assertTrue(showing(CompanyFragment.class));
    }

    /** D5: profile, call history with that number, message refused to a non-friend, two voice calls (on mobile data: confirmed), each shown first in the card's history after its hang-up. */
    @Test
    public void staffCardShowsProfileHistoryAndCalls() throws Exception {
        MainActivity main = openAddressBook();
        CallRecordBean call = new CallRecordBean();
        // The record is saved under the logged-in account and the first staff member's number, so
        // their card history starts with one entry.
        call.setAccountId(SPTool.getString("account", ""));
        call.setContactId("01060000001");
        call.setStartTime(System.currentTimeMillis());
        new CallRecordsDAO(main).saveCallRecord(call);
        main.findViewById(R.id.layout_depart).performClick();
        LinearLayout staff = main.findViewById(R.id.layout_employee);
        assertTrue(AppHost.await(() -> staff.getChildCount() == 2, 10000));
        staff.getChildAt(0).performClick();
        assertTrue(showing(StaffFragment.class));
        assertTrue(AppHost.await(() -> text(main, R.id.etcallTelNo).equals("01060000001"), 10000));
        assertEquals("13800000001", text(main, R.id.telNo));
        assertEquals("测试企业", text(main, R.id.companyName));
        assertEquals("工程师", text(main, R.id.role));
        assertEquals("男", text(main, R.id.tvSex));
        // The action button offers to add, since ME and this staff member are not friends.
        assertEquals("添加", text(main, R.id.right_tv));
        RecyclerView history = main.findViewById(R.id.recycler_view);
        assertTrue(AppHost.await(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1, 10000));

        assertTrue(main.findViewById(R.id.layout_videoCommunication).isShown());
        main.findViewById(R.id.layout_sendMessage).performClick();
        // Messaging someone who is not a friend is refused with a toast.
        assertEquals("请先加对方为好友", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.layout_voiceCommunication).performClick();
        // The confirm dialog's next button goes on to the call page, which gets the number as
        // fragment_params.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_next_call).performClick();
        assertTrue(showing(CallPageFragment.class));
        assertEquals("01060000001", FragmentFactory.getFragment(CallPageFragment.class).getArguments().getString("fragment_params"));
        talk(main, 3);
        // After the hang-up the history holds two calls, the newest on top reading 00:03.
        assertTrue(AppHost.await(() -> history.getChildCount() == 2 && text(history.getChildAt(0), R.id.tv_call_date).equals("通话00:03"), 10000));
        main.findViewById(R.id.layout_voiceCommunication).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_next_call).performClick();
        talk(main, 5);
        // A second call of 5 s goes on top, pushing the 3 s call to the second row.
        assertTrue(AppHost.await(() -> history.getChildCount() == 3 && text(history.getChildAt(0), R.id.tv_call_date).equals("通话00:05")
                && text(history.getChildAt(1), R.id.tv_call_date).equals("通话00:03"), 10000));
    }

    /** D5, the card of a number the backend doesn't hold (get_self answers an error): its taps do nothing. */
    @Test
    public void staffCardWithoutProfileIgnoresTaps() throws Exception {
        MainActivity main = openAddressBook();
        // Opens the card directly for a number the backend does not hold, passing FRIEND 1 and the
        // friends list as the returning page.
        open(StaffFragment.class, "staff_tel", "01069999999", "FRIEND", 1, "FRAGMENT_TAG", EtcallAddressListFragment.class.getSimpleName());
        assertTrue(AppHost.await(AddressBookJobsTest::answered, 10000));
        // Each of the four taps must leave the card showing and only raise the no-data popup.
        for (int id : new int[]{R.id.right_tv, R.id.layout_sendMessage, R.id.layout_voiceCommunication, R.id.layout_videoCommunication}) {
            main.findViewById(id).performClick();
        }
        assertTrue(showing(StaffFragment.class));
        assertEquals("没有相关数据", popup());
    }

    /** On the call page: the callee answers, the user talks for s seconds and hangs up; the card shows again. */
    static void talk(MainActivity main, int s) throws InterruptedException {
        // Builds the expected time as "00:00:0" plus s, e.g. s = 3 gives "00:00:03", so s must be
        // a single digit; waits up to 15 s for it, then hangs up.
        assertTrue(AppHost.until(() -> text(main, R.id.tv_call_time).equals("00:00:0" + s), 15000));
        main.findViewById(R.id.bt_hang_up).performClick();
        assertTrue(showing(StaffFragment.class));
    }

    /** D6: a request to a user who never registered fails; to a registered one it goes to server and peer (type 6). */
    @Test
    public void friendRequestGoesToServerAndPeerOnlyForARegisteredUser() throws Exception {
        // ZHAO goes online before login so that the push from the request is collected.
        PacketCollector inbox = peer(ZHAO);
        MainActivity main = openAddressBook();
        main.findViewById(R.id.layout_depart).performClick();
        LinearLayout staff = main.findViewById(R.id.layout_employee);
        assertTrue(AppHost.await(() -> staff.getChildCount() == 2, 10000));
        staff.getChildAt(0).findViewById(R.id.friend_state).performClick();
        // The first department employee has never registered, so the request fails with that
        // toast.
        assertEquals("对方尚未注册", sendRequest(main, "你好"));
        main.onBackPressed();
        assertTrue(showing(DepartmentFragment.class));

        LinearLayout crumbs = main.findViewById(R.id.layoutList);
        assertTrue(AppHost.await(() -> crumbs.getChildCount() == 3, 10000));
        // The middle crumb opens the branch whose one employee is ZHAO.
        crumbs.getChildAt(1).performClick();
        LinearLayout rd = main.findViewById(R.id.layout_employee);
        assertTrue(AppHost.await(() -> rd.getChildCount() == 1, 10000));
        rd.getChildAt(0).performClick();
        assertTrue(AppHost.await(() -> text(main, R.id.right_tv).equals("添加"), 10000));
        main.findViewById(R.id.right_tv).performClick();
        assertEquals("好友请求已发送", sendRequest(main, "我是李四"));
        MsgBody push = received(inbox);
        assertEquals("6", push.getType() + "");
        assertEquals("我是李四", push.getContent());
        assertEquals("李四", push.getSenderNickName());
        // The server must also hold the request, listed under ZHAO with ME's number.
        assertTrue(post("contact/get_requests", "telno", ZHAO).contains("\"emptelno\":\"" + ME + "\""));
        main.onBackPressed();
        assertTrue(showing(StaffFragment.class));
        // Back on the card, the action now reads as waiting for the other side.
        assertTrue(AppHost.await(() -> text(main, R.id.right_tv).equals("等待对方确认"), 10000));
    }

    /** D7: requests pushed while the list is open; accept, decline: each row goes, also when the page opens again. */
    @Test
    public void newFriendsAcceptOneDeclineAnother() throws Exception {
        MainActivity main = openAddressBook();
        peer(WANG);
        // The request is stored on the server and pushed, as WANG's app would do, raising the
        // badge to 1.
        post("contact/add_friend", "telno", WANG, "peertelno", ME, "content", "我是王五");
        push(WANG, ME, "6", "我是王五", "王五");
        assertTrue(AppHost.await(() -> text(main, R.id.newMessageCount).equals("1"), 10000));
        main.findViewById(R.id.layout_newFriend).performClick();
        LinearLayout rows = main.findViewById(R.id.friend_layout);
        assertEquals(1, rows.getChildCount());
        // A second request pushed while the list is open must add a row without reopening the
        // page.
        post("contact/add_friend", "telno", ZHAO, "peertelno", ME, "content", "我是赵六");
        peer(ZHAO);
        push(ZHAO, ME, "6", "我是赵六", "赵六");
        assertTrue(AppHost.await(() -> rows.getChildCount() == 2, 10000));
        assertEquals(WANG + " 请求添加您为局话通好友", text(rows.getChildAt(0), R.id.onlyText));

        rows.getChildAt(0).findViewById(R.id.friend_state).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the request's words as its remark.
        assertEquals("备注：我是王五", text(ask.getWindow().getDecorView(), R.id.des));
        ask.findViewById(R.id.bt_confirm).performClick();
        // Accepting removes the row and makes WANG a friend on the server.
        assertTrue(AppHost.await(() -> rows.getChildCount() == 1, 10000));
        assertEquals("已添加好友", ShadowToast.getTextOfLatestToast());
        assertTrue(post("contact/get_friends", "telno", ME).contains(WANG));

        rows.getChildAt(0).findViewById(R.id.friend_state).performClick();
        // Declining removes the other row.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_cancel).performClick();
        assertTrue(AppHost.await(() -> "已拒绝".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, rows.getChildCount());
        // Leaving and reopening the list must show no rows, so the answered requests are gone for
        // good.
        main.onBackPressed();
        main.findViewById(R.id.layout_newFriend).performClick();
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.friend_layout)).getChildCount());
    }

    /** D7 from the staff card of someone who asked: WANG asks, the card opens, the request's dialog answers with this button. */
    static MainActivity answerOnWangsCard(int button) throws Exception {
        // WANG's request is stored before login, so WANG's card offers to answer it.
        post("contact/add_friend", "telno", WANG, "peertelno", ME, "content", "");
        MainActivity main = openAddressBook();
        main.findViewById(R.id.layout_org).performClick();
        LinearLayout branches = main.findViewById(R.id.layout_company);
        assertTrue(AppHost.await(() -> branches.getChildCount() == 2, 10000));
        branches.getChildAt(1).performClick();
        LinearLayout market = main.findViewById(R.id.layout_employee);
        assertTrue(AppHost.await(() -> market.getChildCount() == 1, 10000));
        market.getChildAt(0).performClick();
        assertTrue(AppHost.await(() -> text(main, R.id.right_tv).equals("请求加您为好友"), 10000));
        main.findViewById(R.id.right_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        return main;
    }

    /** D7 from the staff card: accepted, the card treats WANG as a friend (a chat opens). */
    @Test
    public void staffCardAcceptsARequest() throws Exception {
        MainActivity main = answerOnWangsCard(R.id.bt_confirm);
        assertTrue(AppHost.await(() -> text(main, R.id.right_tv).equals("删除好友"), 10000));
        assertTrue(post("contact/get_friends", "telno", ME).contains(WANG));
        main.findViewById(R.id.layout_sendMessage).performClick();
        // Opening a chat saves the peer's address in MSGNUM.
        assertEquals(WANG + "@etcall", SPTool.getString("MSGNUM", ""));
        AppHost.next(ChatActivity.class);
    }

    /** D7 from the staff card: declined, the card offers to add WANG. */
    @Test
    public void staffCardDeclinesARequest() throws Exception {
        MainActivity main = answerOnWangsCard(R.id.bt_cancel);
        // After declining, the server lists no friends, and the card offers to add WANG.
        assertTrue(AppHost.await(() -> text(main, R.id.right_tv).equals("添加"), 10000));
        assertTrue(post("contact/get_friends", "telno", ME).contains("\"friends\":[]"));
        main.findViewById(R.id.right_tv).performClick();
        assertTrue(showing(AddFriendFragment.class));
    }

    /** D8: del_friend, the type-9 push to the peer, back to the friends list. */
    @Test
    public void deleteFriendFromStaffCardTellsThePeer() throws Exception {
        // ME and WANG are friends before login, so the friends list has one row.
        befriend(ME, WANG);
        PacketCollector inbox = peer(WANG);
        MainActivity main = openAddressBook();
        friends(main, 1).getChildAt(0).performClick();
        assertTrue(AppHost.await(() -> text(main, R.id.right_tv).equals("删除好友") && text(main, R.id.etcallTelNo).equals(WANG), 10000));
        main.findViewById(R.id.right_tv).performClick();
        // Confirming the delete returns to the friends list with a success toast.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_confirm).performClick();
        assertTrue(AppHost.await(() -> showing(EtcallAddressListFragment.class), 10000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        MsgBody push = received(inbox);
        assertEquals("9", push.getType() + "");
        // The type-9 push carries ME's own address as its content.
        assertEquals(ME + "@etcall", push.getContent());
        assertTrue(post("contact/get_friends", "telno", ME).contains("\"friends\":[]"));
    }

    /** D8, the other side: the chat closes with its toast; deleting again is refused, and the card stays. */
    @Test
    public void peerDeletingClosesTheChat() throws Exception {
        befriend(ME, WANG);
        peer(WANG);
        MainActivity main = openAddressBook();
        friends(main, 1).getChildAt(0).performClick();
        assertTrue(AppHost.await(() -> text(main, R.id.etcallTelNo).equals(WANG), 10000));
        main.findViewById(R.id.layout_sendMessage).performClick();
        ChatActivity chat = AppHost.next(ChatActivity.class);
        // WANG deletes on the server and then pushes type 9 with WANG's address and no name.
        post("contact/del_friend", "telno", WANG, "peertelno", ME);
        push(WANG, ME, "9", WANG + "@etcall", null);
        // The open chat must finish and show the toast for the ended friendship.
        assertTrue(AppHost.await(chat::isFinishing, 10000));
        assertEquals("该用户和你解除了朋友关系", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.right_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_confirm).performClick();
        // Deleting again is refused as not a friend, and the card stays.
        assertTrue(AppHost.await(() -> "不是好友".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(showing(StaffFragment.class));
    }

    /** D9: friends cached and sorted; a row opens the card (ETCALL) or chat (MESSAGE); server unreachable: the add prompt. */
    @Test
    public void friendsListSortedOpensCardOrChatAndOffersAddWithoutFriends() throws Exception {
        befriend(ME, ZHAO);
        // The friendships are made in both directions, and both must show.
        befriend(WANG, ME);
        MainActivity main = openAddressBook();
        RecyclerView list = friends(main, 2);
        // WANG's row comes first under W, ZHAO's second.
        assertEquals("W", text(list.getChildAt(0), R.id.catalog));
        assertEquals("赵六", text(list.getChildAt(1), R.id.tv_user_name));
        // The friends are also stored in the local table.
        assertTrue(AppHost.await(() -> EtcallFriendDAO.getAllFriends().size() == 2, 10000));
        list.getChildAt(1).performClick();
        assertTrue(showing(StaffFragment.class));
        assertEquals(ZHAO, FragmentFactory.getFragment(StaffFragment.class).getArguments().getString("staff_tel"));

        // From the message tab the search shows the same two friends; a row opens a chat and sets
        // MSGNUM.
        main.findViewById(R.id.layout_message).performClick();
        main.findViewById(R.id.search_layout).performClick();
        RecyclerView chats = main.findViewById(R.id.recycler_view);
        assertTrue(AppHost.await(() -> chats.getChildCount() == 2, 10000));
        chats.getChildAt(0).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(WANG + "@etcall", SPTool.getString("MSGNUM", ""));

        // With the backend stopped, reopening the list shows the no-friends prompt, whose add
        // button opens the add search.
        AppHost.backend.stop();
        main.onBackPressed();
        main.findViewById(R.id.search_layout).performClick();
        assertTrue(AppHost.await(() -> main.findViewById(R.id.layout_noneUser).isShown(), 10000));
        main.findViewById(R.id.tvAddFriend).performClick();
        assertTrue(showing(EtcallAddSearchFragment.class));
    }

    /** D10: empty search, by number, a number nobody has, by name; a row opens the card. */
    @Test
    public void searchFriendsLocallyByNumberOrName() throws Exception {
        befriend(ME, ZHAO);
        befriend(ME, WANG);
        MainActivity main = openAddressBook();
        friends(main, 2);
        assertTrue(AppHost.await(() -> EtcallFriendDAO.getAllFriends().size() == 2, 10000));
        main.findViewById(R.id.search_layout).performClick();
        assertTrue(showing(EtcallSearchFragment.class));
        EditText box = main.findViewById(R.id.clear_edit);
        ListView found = main.findViewById(R.id.listView);
        // Searching with an empty box gives the empty-content toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        // A common prefix of both numbers finds both friends; a number nobody has finds none, and
        // a single name character finds one.
        box.setText("0106000000");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(2, found.getAdapter().getCount());
        box.setText("99999");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, found.getAdapter().getCount());
        box.setText("赵");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, found.getAdapter().getCount());
        // Clicking the first result opens ZHAO's card.
        found.performItemClick(null, 0, 0);
        assertTrue(showing(StaffFragment.class));
        assertEquals(ZHAO, FragmentFactory.getFragment(StaffFragment.class).getArguments().getString("staff_tel"));
    }

    /** D11, the stranger page opened without its RESULT (as after a call) for a number the backend doesn't hold: taps do nothing, before and after the answer. */
    @Test
    public void strangerPageWithoutAnswerIgnoresTaps() throws Exception {
        MainActivity main = openAddressBook();
        // The page reads its number from MYSTRANGER and is started without arguments.
        SPTool.saveString("MYSTRANGER", "01069999999");
        FragmentFactory.startFragment(StrangerFragment.class);
        int[] taps = {R.id.tvAddFriend, R.id.layout_sendMessage, R.id.layout_voiceCommunication, R.id.layout_videoCommunication};
        for (int id : taps) main.findViewById(id).performClick();
        ImageView video = main.findViewById(R.id.ivVideo);
        // Waits until the video button is hidden or shows the video_h drawable, then taps again.
        assertTrue(AppHost.await(() -> !video.isShown() || shadowOf(video.getDrawable()).getCreatedFromResId() == R.mipmap.video_h, 10000));
        for (int id : taps) main.findViewById(id).performClick();
        assertTrue(showing(StrangerFragment.class));
    }

    /** D11: an unknown number, then a user by number; their page, then a request to them. */
    @Test
    public void findAStrangerByNumberAndAddThem() throws Exception {
        PacketCollector inbox = peer(WANG);
        MainActivity main = openAddressBook();
        // The friends list must be empty before the add page is opened.
        friends(main, 0);
        main.findViewById(R.id.tv_add).performClick();
        EditText box = main.findViewById(R.id.clear_edit);
        box.setText("01069999999");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An unknown number gives the user-not-found toast and opens no page.
        assertTrue(AppHost.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        box.setText(WANG);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.await(() -> showing(StrangerFragment.class), 10000));
        // The stranger page shows WANG's name and phone number.
        assertEquals("王五", text(main, R.id.name));
        assertEquals("13800000003", text(main, R.id.num));
        main.findViewById(R.id.layout_sendMessage).performClick();
        assertEquals("请先加对方为好友", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.tvAddFriend).performClick();
        assertEquals("好友请求已发送", sendRequest(main, "加个好友"));
        // WANG's session receives the words typed with the request.
        assertEquals("加个好友", received(inbox).getContent());
        main.onBackPressed();
        // Back from the add-friend page returns to the stranger page.
        assertTrue(showing(StrangerFragment.class));
    }
}
