/*
 * Runs one form screen that creates a group, a free page or a paid page, with the "type" extra
 * choosing the mode. Categories load over Volley as the screen opens, and the user picks one in a
 * dialog whose choice comes back through getCatName. Group and free-page requests finish on the
 * server's reply. A paid page takes a chain of calls: the page is created on the server, a
 * confirmation dialog opens, a Retrofit call fetches a checksum, and then the Paytm SDK runs the
 * payment. Its result comes back through the callback methods and is posted back to the server,
 * and fields such as orderPrefix, orderId, pageId, amount and checksum pass state from one step to
 * the next.
 */
package com.braterel.bumppy.activitys;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.CreateCatAdapter;
import com.braterel.bumppy.models.CreateCategoryModel;
import com.braterel.bumppy.paytm.Api;
import com.braterel.bumppy.paytm.Checksum;
import com.braterel.bumppy.paytm.Paytm;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.paytm.pgsdk.PaytmClientCertificate;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.sdsmdg.tastytoast.TastyToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * As OnClickListener it handles the create button, the category row and the date field. As
 * PaytmPaymentTransactionCallback it receives every outcome of the payment that startPaytmPayment
 * launches.
 */
public class TlCreateNewPageActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener,PaytmPaymentTransactionCallback {


    private Toolbar toolbar;

    private TextView cancelCatTv, selectCatTv;
    private RecyclerView catRecyclerView;
    /**
     * Filled by fetchCategories and read by the adapter that showCategoryPicker builds. It is
     * created in onCreate after the category request is queued, and that works because Volley
     * posts the reply to the main thread, which is still busy with onCreate at that point.
     */
    private ArrayList<CreateCategoryModel> categoryList;
    private CreateCatAdapter catAdapter;
    private EditText pageNameEt, pageTitleEt, descEt, emailEt, amountEt,numberEt;
    private TextView dateText;
    private LinearLayout selectCatLn, emailLn, dateLn, amountLn,numberLn;

    private Button createButton;
    private ProgressBar progressBar;

    /**
     * Built anew on each showCategoryPicker call and dismissed by getCatName or by the dialog's
     * cancel text.
     */
    private AlertDialog catDialog;
    private Context context = this;
    private TextView pageNameLabel, pageTitleLabel, categoryLabel, emailLabel, dateLabel, amountLabel,numberLabel, rsLabel;

    /**
     * Stays empty until getCatName runs, and the page branches of onClick use that to refuse to
     * submit. categoryId is the value the create requests actually send.
     */
    private String categoryName = "";
    private String categoryId = "";

    String pkrSign = "\u20A8";
    /**
     * Both come from the launching intent's extras and stay empty when no extras arrive. pkgLevel
     * is shown as the package in the payment dialog.
     */
    private String pkgLevel = "";
    private String levelId = "";
    private int year, month, day;

    /**
     * Holds the picked date as year/MM/dd, while the date field shows the same date with dashes.
     */
    private String pickedDate;
    private boolean pending = true;

    private Dialog paymentDialog;
    private AwesomeValidation validator;
    private TextView amountDialogTv, packageTv, mobileTv, emailTv;

    /**
     * "group" and "freePage" pick those modes, and any other value, null included, follows the
     * paid-page path in onClick.
     */
    private String type;


    String responseText = "";
    Button payButton, cancelButton;

    /**
     * amount holds the server's page_amount once a paid page is created, and that is what Paytm is
     * asked to charge. orderId is orderPrefix followed by the page id, and checksum is kept so
     * sendPaytmResponse can report it.
     */
    private String amount = "", checksum = "", orderId = "", txnId = "", respMsg = "";

    private String rupeeSign = "\u20B9";

    /**
     * Set by generateOrderId just before a paid page is checked, and read later when the create
     * reply arrives.
     */
    private String orderPrefix = "";
    /**
     * The id of the page the server just created. sendPaytmResponse sends it back as PAGEID.
     */
    private String pageId = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tl_create_new_page);
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.pb);
        pageNameEt = findViewById(R.id.page_name);
        pageTitleEt = findViewById(R.id.page_title);
        descEt = findViewById(R.id.decs);
        emailEt = findViewById(R.id.email_id_et);
        dateText = findViewById(R.id.date_et);
        amountEt = findViewById(R.id.amount_et);
        numberEt = findViewById(R.id.number_id_et);
        createButton = findViewById(R.id.create);
        emailLn = findViewById(R.id.email_id_ln);
        dateLn = findViewById(R.id.date_ln);
        amountLn = findViewById(R.id.amount_ln);
        numberLn = findViewById(R.id.number_id_ln);
        // The user can't edit the amount, so the paid branch of onClick checks whatever value the
        // field already holds.
        amountEt.setEnabled(false);
        selectCatTv = findViewById(R.id.select_cat);
        pageNameLabel = findViewById(R.id.page_name_tv);
        pageTitleLabel = findViewById(R.id.page_title_tv);
        categoryLabel = findViewById(R.id.category);
        emailLabel = findViewById(R.id.email_id_tv);
        dateLabel = findViewById(R.id.date_tv);
        amountLabel = findViewById(R.id.amount_tv);
        numberLabel = findViewById(R.id.number_id_tv);
        rsLabel = findViewById(R.id.rs_tv);
        // Without extras, type stays null and the screen acts as a paid page.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            pkgLevel = bundle.getString("pkg_lvl");
            levelId = bundle.getString("level_id");
        }
        boolean group = "group".equals(type);
        toolbar.setTitle(group ? "Create Group" : "Create New Page");

        // Queued early so the list is usually filled before the user opens the category picker.
        fetchCategories();

        pageNameLabel.setText(group ? "Group name" : "Page name");
        pageNameEt.setHint("e.g//domin.com/PAGENAME");
        pageTitleLabel.setText(group ? "Group title" : "Page title");
        pageTitleEt.setHint("Your page title");

        categoryLabel.setText(group ? "Group Category" : "Page Category");
        dateLn.setVisibility(View.GONE);

        // The amount row appears only for paid pages, so a free page or a group never shows it.
        if (!"freePage".equals(type) && !group)
            amountLn.setVisibility(View.VISIBLE);
        // Groups hide email and phone, and the group branch of onClick never calls
        // validator.validate, so their rules added below have no effect there.
        if (group) {
            emailLn.setVisibility(View.GONE);
            numberLn.setVisibility(View.GONE);
        }

        rsLabel.setText(rupeeSign);
        validator = new AwesomeValidation(ValidationStyle.BASIC);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        categoryList = new ArrayList<>();
        selectCatLn = findViewById(R.id.select_cat_lner);

        createButton.setOnClickListener(this);
        selectCatLn.setOnClickListener(this);
        dateText.setOnClickListener(this);

        // Prefills the contact fields from stored preferences, with empty text when nothing is
        // stored.
        emailEt.setText(SharedPref.read("EMAIL", ""));
        numberEt.setText(SharedPref.read("PHONE_NUMBER", ""));
        validator.addValidation(emailEt, Patterns.EMAIL_ADDRESS, getResources().getString(R.string.emailerror));
        // The number must be exactly ten digits and must not start with 0 or 1. For example,
        // 9876543210 passes, while 1234567890 and 987654321 fail.
        validator.addValidation(numberEt, "^[2-9][0-9]{9}$",getResources().getString(R.string.mobileerror));

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves the same as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.select_cat_lner:
                showCategoryPicker();
                break;
            case R.id.date_et:
                // The picker opens on today's date, with year, month and day stored in the fields
                // as its starting values.
                final Calendar calendar = Calendar.getInstance();

                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DATE);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


                        // monthOfYear counts from 0, so 1 is added and both parts are zero-padded.
                        // For monthOfYear 2 and dayOfMonth 5 the result ends in /03/05.
                        pickedDate = year + "/" + (new DecimalFormat("00").format(monthOfYear + 1)) + "/" + new DecimalFormat("00").format(dayOfMonth);
                        dateText.setText(year + "-" + (new DecimalFormat("00").format(monthOfYear + 1)) + "-" + new DecimalFormat("00").format(dayOfMonth));

                    }
                }, year, month, day);
                datePickerDialog.show();

                break;
            case R.id.create:
                // A group needs only a name. The title, description and category are sent as they
                // are, even if empty.
                if ("group".equals(type)) {

                    if (pageNameEt.getText().toString().trim().length() == 0) {
                        pageNameEt.setError("enter group name");
                    } else {
                        createGroup();
                    }

                } else if ("freePage".equals(type)) {

                    if (pageNameEt.getText().toString().trim().length() == 0) {
                        pageNameEt.setError("enter page name");
                    } else if (pageTitleEt.getText().toString().trim().length() == 0) {
                        pageTitleEt.setError("enter page title");

                    } else if (categoryName.length() == 0) {

                        Toast.makeText(context, "Select Category", Toast.LENGTH_LONG).show();

                    } else if (validator.validate()) {


                        createFreePage();


                    }


                } else {

                    // Runs before the checks, so every tap makes a new prefix even when a later
                    // check stops the submit. The prefix is read only when the create reply
                    // arrives.
                    generateOrderId();

                    if (pageNameEt.getText().toString().trim().length() == 0) {
                        pageNameEt.setError("enter page name");
                    } else if (pageTitleEt.getText().toString().trim().length() == 0) {
                        pageTitleEt.setError("enter page title");

                    } else if (categoryName.length() == 0) {

                        Toast.makeText(context, "Select Category", Toast.LENGTH_LONG).show();

                    } else if (!"10000".equals(amountEt.getText().toString().trim())) {

                        amountEt.setError("Enter valid  amount");

                    } else if (validator.validate()) {


                        createPaidPage();


                    }

                }

                break;


        }
    }

    // The page id returned by the server is appended to this prefix to form the order id.
    private void generateOrderId() {
        Random r = new Random();
        // nextInt(999) yields 0 to 998 with no padding, so the prefix runs from ORDER0 to ORDER998
        // and its length varies.
        int randomNumber = r.nextInt(999);
        orderPrefix = "ORDER" + randomNumber;
    }

    private void createPaidPage() {

        progressBar.setVisibility(View.VISIBLE);

        // Field values are copied into finals so the anonymous request can read them later in
        // getParams and in the reply handler.
        final String pageName = pageNameEt.getText().toString().trim();
        final String pageTitle = pageTitleEt.getText().toString().trim();
        final String description = descEt.getText().toString().trim();
        final String email = emailEt.getText().toString().trim();
        final String amount = amountEt.getText().toString().trim();
        final String mobileNumber = numberEt.getText().toString().trim();


        StringRequest request = new StringRequest(Request.Method.POST,
                "https://app.example/tm/app_api.php?application=android&type=create_page",

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        handlePaidResponse(response);
                    }

                    // Inside this handler, the name amount means the captured form value, which is
                    // shown in the dialog. The server's page_amount goes into the activity field
                    // that the payment uses.
                    void handlePaidResponse(String response) {
                        progressBar.setVisibility(View.GONE);

                        try {
                            JSONObject object = new JSONObject(response);
                            String apiStatus = object.optString("api_status");
                            String apiText = object.optString("api_text");
                            String apiVersion = object.optString("api_version");
                            String pageName = object.optString("page_name");
                            String createdPageId = object.optString("page_id");
                            String pageAmount = object.optString("page_amount");
                            String errors = object.optString("errors");
                            String message = object.optString("message");


                            // Only "200" and "400" are acted on. Any other status, or a reply that
                            // isn't JSON, just hides the spinner.
                            if (apiStatus.equals("200")) {

                                paymentDialog = new Dialog(context);

                                paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                paymentDialog.setContentView(R.layout.prompt_paytm_confirm);

                                pageId = createdPageId;
                                // For example, prefix ORDER42 and page id 17 give the order id
                                // ORDER4217.
                                orderId = orderPrefix + createdPageId;

                                amountDialogTv = paymentDialog.findViewById(R.id.amount);
                                amountDialogTv.setText(amount);
                                packageTv = paymentDialog.findViewById(R.id.packag);
                                packageTv.setText(pkgLevel);
                                mobileTv = paymentDialog.findViewById(R.id.mobile);
                                mobileTv.setText(mobileNumber);
                                emailTv = paymentDialog.findViewById(R.id.email);
                                emailTv.setText(email);
                                TextView orderIdTv = paymentDialog.findViewById(R.id.order_id);
                                orderIdTv.setText(orderId);
                                TlCreateNewPageActivity.this.amount = pageAmount;

                                payButton = paymentDialog.findViewById(R.id.pay);
                                cancelButton = paymentDialog.findViewById(R.id.cancel);

                                payButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // orderId was set just before this dialog was built, so
                                        // fetchChecksum always gets the current order.
                                        if (orderId != null) {
                                            fetchChecksum();
                                            // The spinner shows while the checksum is fetched and
                                            // is hidden in either fetchChecksum callback.
                                            progressBar.setVisibility(View.VISIBLE);

                                        } else
                                            Toast.makeText(context, "Order id not generated  \nTry again", Toast.LENGTH_LONG).show();

                                        paymentDialog.dismiss();

                                    }
                                });

                                cancelButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        paymentDialog.dismiss();
                                    }
                                });

                                paymentDialog.show();
                                // With cancel off, only the Pay and Cancel buttons close the
                                // dialog.
                                paymentDialog.setCancelable(false);
                                paymentDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            } else if (apiStatus.equals("400")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                // The errors text is rendered as HTML.
                                builder.setTitle("Error")
                                        .setMessage(android.text.Html.fromHtml(errors))
                                        .setPositiveButton("OK", null)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);

                        Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();


                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                // categoryId is read when Volley builds the body, not when the button is tapped.
                // Email and mobile are not sent and appear only in the payment dialog.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SharedPref.read("UID", ""));
                params.put("page_name", pageName);
                params.put("page_title", pageTitle);
                params.put("page_category", categoryId);
                params.put("page_description", description);
                params.put("page_amount", amount);


                return params;
            }

        };

        // A 30-second timeout with zero retries means a POST that times out is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        // This clears every cached response in the shared queue, not just the ones for this
        // request.
        queue.getCache().clear();
        queue.add(request);

    }

    /**
     * Uses the same checks and request shape as a paid page, but sends the amount as 0 and skips
     * payment.
     */
    private void createFreePage() {

        progressBar.setVisibility(View.VISIBLE);

        final String pageName = pageNameEt.getText().toString().trim();
        final String pageTitle = pageTitleEt.getText().toString().trim();
        final String description = descEt.getText().toString().trim();
        final String email = emailEt.getText().toString().trim();
        final String number = numberEt.getText().toString().trim();


        final StringRequest request = new StringRequest(Request.Method.POST,
                "https://app.example/tm/app_api.php?application=androidver2.0.6.11&type=create_free_page",

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        handleFreeResponse(response);
                    }

                    void handleFreeResponse(String response) {
                        progressBar.setVisibility(View.GONE);

                        try {
                            JSONObject object = new JSONObject(response);
                            String apiStatus = object.optString("api_status");
                            String apiText = object.optString("api_text");
                            String apiVersion = object.optString("api_version");
                            String pageName = object.optString("page_name");
                            String pageId = object.optString("page_id");
                            String pageAmount = object.optString("page_amount");
                            String errors = object.optString("errors");
                            String message = object.optString("message");


                            // On "200" the server's message is shown, the dashboard opens and this
                            // screen closes. "400" shows the HTML errors, and any other status
                            // does nothing.
                            if (apiStatus.equals("200")) {


                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                                Intent intent = new Intent(context,DashboardActivity.class);
                                startActivity(intent);
                                finish();

                            } else if (apiStatus.equals("400")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Error")
                                        .setMessage(android.text.Html.fromHtml(errors))
                                        .setPositiveButton("OK", null)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);

                        Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();


                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SharedPref.read("UID", ""));
                params.put("page_name", pageName);
                params.put("page_title", pageTitle);
                params.put("page_category", categoryId);
                params.put("page_description", description);
                params.put("page_amount", "0");

                return params;
            }

        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        queue.getCache().clear();
        queue.add(request);

    }


    // A group needs no payment: it is made at once and the groups list opens afresh with it.
    private void createGroup() {

        progressBar.setVisibility(View.VISIBLE);

        final String groupName = pageNameEt.getText().toString().trim();
        final String groupTitle = pageTitleEt.getText().toString().trim();
        final String about = descEt.getText().toString().trim();

        StringRequest request = new StringRequest(Request.Method.POST, Config.TL_CREATE_GROUP,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);

                        try {
                            JSONObject object = new JSONObject(response);
                            // Any status other than "200" shows the errors text as plain text, not
                            // as HTML like the page paths do.
                            if ("200".equals(object.optString("api_status"))) {

                                Toast.makeText(context, "Group created", Toast.LENGTH_LONG).show();

                                Intent intent = new Intent(context, TimeLinePagesActivity.class);
                                // With CLEAR_TOP and no single-top flag, an existing pages screen
                                // in the back stack and everything above it are removed, and a new
                                // one starts with the "group" extra.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("type", "group");
                                startActivity(intent);
                                finish();

                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Error")
                                        .setMessage(object.optString("errors"))
                                        .setPositiveButton("OK", null)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);

                        Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SharedPref.read("UID", ""));
                params.put("group_name", groupName);
                params.put("group_title", groupTitle);
                params.put("about", about);
                // Groups send the category under the key category, while pages use page_category.
                params.put("category", categoryId);

                return params;
            }

        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        queue.getCache().clear();
        queue.add(request);

    }


    private void showCategoryPicker() {

        // Builds a new dialog and adapter on each open, over the shared categoryList. If
        // categories haven't arrived yet, the list shows empty.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.prompt_create_page_category, null);

        cancelCatTv = (TextView) view.findViewById(R.id.cancel);
        catRecyclerView = (RecyclerView) view.findViewById(R.id.select_cat_recyclerview);
        catRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter also gets this activity, so a tapped row can report back through getCatName.
        catAdapter = new CreateCatAdapter(this, categoryList, this);
        catRecyclerView.setAdapter(catAdapter);
        catAdapter.notifyDataSetChanged();

        builder.setView(view);
        catDialog = builder.create();

        cancelCatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                catDialog.dismiss();

            }
        });

        // NO_GRAVITY leaves the window at the default position the dialog gives it.
        catDialog.getWindow().setGravity(Gravity.NO_GRAVITY);
        catDialog.show();

    }

    /**
     * Records the chosen category for validation and the create requests. It must run only after
     * showCategoryPicker has built catDialog, because it dismisses that dialog.
     */
    public void getCatName(String name, String id) {

        selectCatTv.setText(name);
        categoryName = name;
        categoryId = id;
        catDialog.dismiss();

    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

    }


    /**
     * The reply must be a JSON array of objects with id and category_name, and each one is
     * appended to categoryList. If parsing fails partway, the entries read before the failure stay
     * in the list.
     */
    private void fetchCategories() {

        final StringRequest request = new StringRequest(Request.Method.POST,
                "https://app.example/tm/app_api.php?application=android&type=get_categories",

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        handleCategoriesResponse(response);
                    }

                    void handleCategoriesResponse(String response) {

                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject object = array.getJSONObject(i);
                                String id = object.optString("id");
                                String name = object.optString("category_name");
                                // Entries are appended without clearing the list first. A missing
                                // key becomes an empty string, because optString returns one.
                                categoryList.add(new CreateCategoryModel(id, name));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                // The POST carries no fields, since this request needs no parameters.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        queue.getCache().clear();
        queue.add(request);

    }

    // Asks the backend for a checksum, then starts the Paytm transaction with it.
    private void fetchChecksum() {
        // A new Retrofit client is built on each payment attempt and pointed at the checksum
        // service base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.example/tm/tm_app/paytm/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        // amount here is the server's page_amount stored when the page was created, so it is set
        // before the Pay button can start this call.
        final Paytm paytm = new Paytm(
                "YOUR_MERCHANT_ID",
                "WAP",
                amount,
                "APPPROD",
                "https://app.example/tm/tm_app/paytm/verifyChecksum.php",
                "Retail109");

        // The checksum request sends the merchant values from the Paytm object, the current order
        // id, and the stored user id as the customer id.
        api.getChecksum(
                paytm.getmId(),
                orderId,
                SharedPref.read("UID", ""),
                paytm.getChannelId(),
                paytm.getTxnAmount(),
                paytm.getWebsite(),
                paytm.getCallBackUrl(),
                paytm.getIndustryTypeId()
        ).enqueue(new retrofit2.Callback<Checksum>() {
            @Override
            public void onResponse(Call<Checksum> call, retrofit2.Response<Checksum> response) {
                progressBar.setVisibility(View.GONE);
                // The hash is kept in checksum so sendPaytmResponse can report it after the
                // payment.
                checksum = response.body().getChecksumHash();
                startPaytmPayment(response.body().getChecksumHash(), paytm);
            }

            @Override
            public void onFailure(Call<Checksum> call, Throwable t) {
                // A failed checksum call only hides the spinner, and the user sees no message.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The order map repeats the merchant, order, customer and paytm values sent for the checksum,
     * alongside the hash that came back.
     */
    private void startPaytmPayment(String checksum, Paytm paytm) {
        // Uses the SDK's production service, so the transaction is a live payment.
        PaytmPGService Service = PaytmPGService.getProductionService();

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("MID", "YOUR_MERCHANT_ID");
        paramMap.put("ORDER_ID", orderId);
        paramMap.put("CUST_ID", SharedPref.read("UID", ""));
        paramMap.put("CHANNEL_ID", paytm.getChannelId());
        paramMap.put("TXN_AMOUNT", paytm.getTxnAmount());
        paramMap.put("WEBSITE", paytm.getWebsite());
        paramMap.put("CALLBACK_URL", paytm.getCallBackUrl());
        paramMap.put("CHECKSUMHASH", checksum);
        paramMap.put("INDUSTRY_TYPE_ID", paytm.getIndustryTypeId());

        PaytmOrder order = new PaytmOrder(paramMap);
        Service.initialize(order, new PaytmClientCertificate("password", "filename"));
        // The SDK reports the outcome through this activity's callback methods, with
        // onTransactionResponse used for a completed transaction.
        Service.startPaymentTransaction(this, true, true, this);

    }

    @Override
    public void onTransactionResponse(Bundle bundle) {
        Log.d("bundle====", bundle + "");
        // The SDK's result bundle holds keys such as STATUS, RESPMSG and TXNID, and those values
        // are read here.
        String status = bundle.getString("STATUS");
        String msg = bundle.getString("RESPMSG");
        // Every transaction result is posted to the server first, whether it succeeded or failed.
        sendPaytmResponse(bundle);
        // Only a TXN_FAILURE status, in any letter case, counts as failure. Every other status
        // takes the success branch.
        if (status.equalsIgnoreCase("TXN_FAILURE")) {
            respMsg = bundle.getString("RESPMSG");
            responseText = bundle.toString();
            Log.d("response fail", responseText);
            txnId = bundle.getString("TXNID");
            Log.d("fail", txnId);
            TastyToast.makeText(getApplicationContext(), msg, TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
        } else {
            responseText = bundle.toString();

            txnId = bundle.getString("TXNID");
            Log.d("response1 suc", responseText);
            TastyToast.makeText(getApplicationContext(), msg, TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
            Log.d("txnid", txnId);


        }


    }

    // Reports the Paytm transaction result to the backend.
    private void sendPaytmResponse(final Bundle paymentBundle) {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://app.example/tm/app_api.php?application=android&type=paytm_response",

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        handlePaytmResponse(response);
                    }

                    void handlePaytmResponse(String response) {
                        progressBar.setVisibility(View.GONE);

                        try {
                            JSONObject object = new JSONObject(response);

                            String apiStatus = object.optString("api_status");
                            String apiText = object.optString("api_text");
                            String apiVersion = object.optString("api_version");
                            String paymentStatus = object.optString("payment_status");
                            String successMessage = object.optString("message1");
                            String failedMessage = object.optString("message");
                            String status = object.optString("status");

                            // Both the status code and api_text must match, and the case matters.
                            // The success screen gets message1, the failure screen gets message,
                            // and any other reply leaves the user on this screen.
                            if (apiStatus.equals("200") && "success".equals(apiText)) {

                                Intent intent = new Intent(context, SuccessTnsActivity.class);
                                // Both outcomes open the same transaction result screen, with a
                                // "tns" flag of success or Failed plus the order id and type
                                // "page".
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("tns", "success");
                                intent.putExtra("status",successMessage);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("type", "page");
                                startActivity(intent);

                            }
                            else if ("400".equals(apiStatus) && "Failed".equals(apiText)) {

                                Intent intent = new Intent(context, SuccessTnsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("tns", "Failed");
                                intent.putExtra("status",failedMessage);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("type", "page");
                                startActivity(intent);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressBar.setVisibility(View.GONE);


                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // PAGEID and CHECKSUM come from earlier steps of this activity, and most other
                // values are copied from the SDK result bundle. BANKTXNID, TXNTYPE and REFUNDAMT
                // are sent as fixed strings.
                params.put("PAGEID", pageId);
                params.put("TYPE", "PAGE");
                params.put("USERID", SharedPref.read("UID", ""));
                params.put("CHECKSUM", checksum);
                params.put("TXNID", paymentBundle.getString("TXNID"));
                params.put("BANKTXNID", "BankId");
                params.put("ORDERID", paymentBundle.getString("ORDERID"));
                params.put("TXNAMOUNT", paymentBundle.getString("TXNAMOUNT"));
                params.put("STATUS", paymentBundle.getString("STATUS"));
                params.put("TXNTYPE", "app-wallet");
                params.put("GATEWAYNAME", paymentBundle.getString("GATEWAYNAME"));
                params.put("RESPCODE", paymentBundle.getString("RESPCODE"));
                params.put("RESPMSG", paymentBundle.getString("RESPMSG"));
                params.put("BANKNAME", paymentBundle.getString("BANKNAME"));
                params.put("MID", paymentBundle.getString("MID"));
                params.put("PAYMENTMODE", paymentBundle.getString("PAYMENTMODE"));
                params.put("REFUNDAMT", "nothing");
                params.put("TXNDATE", paymentBundle.getString("TXNDATE"));


                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        queue.getCache().clear();
        queue.add(request);

    }

    /**
     * The SDK calls this when there is no connection. The user stays on this screen and can tap
     * Pay again.
     */
    @Override
    public void networkNotAvailable() {
        TastyToast.makeText(getApplicationContext(), "Please check the connection \n Try again", TastyToast.LENGTH_LONG, TastyToast.INFO).show();

    }

    /**
     * The SDK calls this when it rejects the client, and its message is logged and shown.
     */
    @Override
    public void clientAuthenticationFailed(String s) {
        Log.d("bundle1", s);
        TastyToast.makeText(getApplicationContext(), "Error occour " + s, TastyToast.LENGTH_LONG, TastyToast.ERROR).show();

    }

    /**
     * The SDK calls this when a UI error happens in its payment screen.
     */
    @Override
    public void someUIErrorOccurred(String s) {
        Log.e("bundle2", s);
        TastyToast.makeText(getApplicationContext(), "Error occour " + s, TastyToast.LENGTH_LONG, TastyToast.ERROR).show();


    }

    /**
     * The SDK calls this when its payment web page fails to load. The description and URL it
     * passes are logged.
     */
    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {
        Log.e("bundle3", s);
        Log.e("bundle4", s1);
        TastyToast.makeText(getApplicationContext(), "Error occour " + s, TastyToast.LENGTH_LONG, TastyToast.ERROR).show();

    }

    /**
     * Backing out of the payment screen cancels the transaction, opens the dashboard and closes
     * this screen. Nothing is reported to the server.
     */
    @Override
    public void onBackPressedCancelTransaction() {

        TastyToast.makeText(getApplicationContext(), "Transaction canceled", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
        Intent intent=new Intent(context,DashboardActivity.class);
        startActivity(intent);
        finish();

    }


    /**
     * A cancelled transaction only shows a notice and keeps the user on this screen, and no result
     * is posted to the server.
     */
    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        Log.e("bundle5", s);

        TastyToast.makeText(getApplicationContext(), "Error occour " + s + "\n please try again later", TastyToast.LENGTH_SHORT, TastyToast.INFO).show();

    }
}
