/*
 * Shows a forum account's statistics as a card of labelled rows, with an empty-state text when
 * nothing can be shown. onActivityCreated reads the module id argument, looks up the account,
 * hides both the card and the empty view, and starts a StatisticsLoadTask. The background step
 * asks the repository for statistics, first refreshing the account if it has none. onPostExecute
 * turns each non-null counter into a formatted StatisticsEntry, hands the list to a
 * StatisticsCard, and fades out the progress bar. The refresh menu item and an activity result
 * with request code 111 start another load, but only once the previous task has reached FINISHED.
 * A theme background value of "DARK" selects the dark layouts, and any other value selects the
 * light ones.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.StatisticsEntry;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.manager.ForumRepository.LoadResult;
import com.wellaren.util.AsyncLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ufc.live.updates.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    /**
     * Set in onCreate and read afterwards for the theme and the forum repository, including by the
     * inner card classes.
     */
    protected ApplicationContext context;
    /**
     * Comes from the "ARG_MODULE_ID" argument; Bundle.getLong returns 0 when that key is absent.
     */
    protected long moduleId;

    private CardViewNative statisticsCard;
    private TextView emptyView;
    /**
     * Holds the most recent load so that refresh and activity results can check whether it has
     * finished before they start another.
     */
    private StatisticsLoadTask loadTask;
    /**
     * Looked up once per onActivityCreated. A null statistics field here makes every load refresh
     * the account before it reads the statistics.
     */
    private ForumAccount forumModule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the refresh item never appears.
        setHasOptionsMenu(true);

        // The cast requires the application object to be an ApplicationContext. It happens here so
        // the theme is available by the time onCreateView runs.
        context = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The comparison is an exact string match, so any value other than "DARK", including a
        // different case, gets the light layout.
        if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_statistics_light, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        moduleId = getArguments().getLong("ARG_MODULE_ID");
        forumModule = context.forumRepository.getAccount(moduleId);

        // The views are looked up through the activity rather than this fragment's own view, so
        // these ids must be unique in the activity's hierarchy.
        statisticsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
        // Both views start hidden, and only the first load result decides which one becomes
        // visible.
        statisticsCard.setVisibility(View.GONE);

        emptyView = (TextView) getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        // The first load starts unconditionally each time the activity is created.
        loadTask = new StatisticsLoadTask();
        loadTask.execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.forum_statistics_option_menu, menu);

        // Color.parseColor throws on a malformed theme string. The error is only logged, and the
        // icon declared in the menu resource stays.
        try {
            // set refresh menu icon color
            MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);
            int actionBarColor = Color.parseColor(context.themeManager.theme.ActionBarBgColor);
            // A white icon is used when the computed font color for the action bar is exactly
            // white, and a black icon in every other case.
            int contrastColor = ColorUtils.getFontColor(actionBarColor);
            if (contrastColor == Color.WHITE) {
                menuRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                menuRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_refresh) {
            // A tap while a load is still running is ignored rather than queued.
            if (loadTask == null || loadTask.status == AsyncLoader.Status.FINISHED) {
                loadTask = new StatisticsLoadTask();
                loadTask.execute();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Like refresh, this starts a new load only when none is still running.
        if (requestCode == 111 && (loadTask == null || loadTask.status == AsyncLoader.Status.FINISHED)) {
            loadTask = new StatisticsLoadTask();
            loadTask.execute();
        }
    }

    @SuppressWarnings("unchecked")
    private final class StatisticsLoadTask extends AsyncLoader {

        @Override
        protected void onPostExecute(Object result) {
            // The result is null when fetchStatistics caught an exception, and the cast is
            // unchecked.
            LoadResult<ForumStatistics> r = (LoadResult<ForumStatistics>) result;
            // If the fragment was detached while loading, getString and the views would not be
            // usable, so the result is dropped.
            if (!isAdded()) {
                return;
            }
            
            // Success needs all three: a non-null result, the success flag, and non-null data.
            // Anything else takes the failure branch.
            if (r != null && r.success && r.data != null) {
                // DecimalFormat with the default locale groups digits, so 1234567 becomes
                // "1,234,567" in an English locale.
                DecimalFormat df = new DecimalFormat();
                List<StatisticsEntry> statisticsEntries = new ArrayList<>();

                // Each of the six counters adds a row only when it is non-null, and always in this
                // fixed order. A missing counter is left out rather than shown as zero.
                if (r.data.totalThreads != null) {
                    StatisticsEntry item = new StatisticsEntry();
                    item.label = getString(R.string.total_threads);
                    item.value = df.format(r.data.totalThreads);
                    statisticsEntries.add(item);
                }

                if (r.data.totalPosts != null) {
                    StatisticsEntry item = new StatisticsEntry();
                    item.label = getString(R.string.total_posts);
                    item.value = df.format(r.data.totalPosts);
                    statisticsEntries.add(item);
                }

                if (r.data.totalMembers != null) {
                    StatisticsEntry item = new StatisticsEntry();
                    item.label = getString(R.string.total_members);
                    item.value = df.format(r.data.totalMembers);
                    statisticsEntries.add(item);
                }

                if (r.data.activeMembers != null) {
                    StatisticsEntry item = new StatisticsEntry();
                    item.label = getString(R.string.active_members);
                    item.value = df.format(r.data.activeMembers);
                    statisticsEntries.add(item);
                }

                if (r.data.totalOnline != null) {
                    StatisticsEntry item = new StatisticsEntry();
                    item.label = getString(R.string.total_online);
                    item.value = df.format(r.data.totalOnline);
                    statisticsEntries.add(item);
                }

                if (r.data.guestOnline != null) {
                    StatisticsEntry item = new StatisticsEntry();
                    item.label = getString(R.string.guest_online);
                    item.value = df.format(r.data.guestOnline);
                    statisticsEntries.add(item);
                }

                // If all six counters are null, the empty view is shown, just as on failure, but
                // with no toast.
                if (statisticsEntries.size() > 0) {
                    StatisticsCard card = new StatisticsCard(context);
                    card.entries = statisticsEntries;
                    card.init();

                    // The first successful load attaches the card, and later loads replace it so
                    // the view shows the new rows.
                    if (statisticsCard.getCard() == null) {
                        statisticsCard.setCard(card);
                    } else {
                        statisticsCard.replaceCard(card);
                    }

                    statisticsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    statisticsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                statisticsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // A toast appears only for a non-empty message. A null result, from an exception,
                // shows just the empty view.
                if (r != null && r.message != null && r.message.length() > 0) {
                    Toast toast = Toast.makeText(getActivity(), r.message, Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            // The progress bar fades out instead of hiding at once. If loading the animation
            // fails, the error is logged and the bar stays visible.
            try {
                // getView is null once the fragment's view has been destroyed, so the fade is
                // skipped then.
                if (getView() != null) {
                    ProgressBar pb = (ProgressBar) getView().findViewById(R.id.progress);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                    animation.setAnimationListener(new ProgressHideListener(pb));
                    pb.startAnimation(animation);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected Object doInBackground() {
            return fetchStatistics();
        }

        private LoadResult<ForumStatistics> fetchStatistics() {
            try {
                // If the account object has no statistics yet, a full account refresh runs before
                // the statistics are read from the repository.
                if (forumModule.statistics == null) {
                    context.forumRepository.refreshAccount(moduleId);
                }
                return context.forumRepository.getStatistics(moduleId);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // If getView is null here, the exception is caught and logged, and the load still
                // proceeds.
                ProgressBar pb = (ProgressBar) getView().findViewById(R.id.progress);
                pb.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Sets the bar to GONE when the fade ends. A view animation does not change visibility, so
     * without this the bar would reappear after fading.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Card with List
     */
    public final class StatisticsCard extends CardWithList {
        /**
         * Must be assigned before initChildren() runs, which iterates it to build the rows.
         */
        List<StatisticsEntry> entries;
        /**
         * Rebuilt on each initChildren call from the current entries.
         */
        private List<CardWithList.ListObject> rows;

        public StatisticsCard(Context context) {
            super(context);
        }

        @Override
        protected CardHeader initCardHeader() {
            // The title goes through CardHeader.setTitle, so it ends up in mTitle, not in the
            // header's own title field.
            StatisticsHeaderCard header = new StatisticsHeaderCard(this.getContext());
            header.setTitle(ForumStatisticsFragment.this.getString(R.string.statistics));
            return header;
        }

        @Override
        protected void initCard() {
            a(false);
        }

        @Override
        protected List<CardWithList.ListObject> initChildren() {
            this.rows = new ArrayList<>();

            // Rows keep the order of the entries, so the card lists counters in the order
            // onPostExecute added them.
            for (StatisticsEntry entry : entries) {
                StatisticsRow row = new StatisticsRow(this);
                row.label = entry.label;
                row.value = entry.value;

                // Associate every row with an icon
                row.iconRes = R.drawable.ic_view_list_grey600_18dp;

                this.rows.add(row);
            }

            return this.rows;
        }

        @Override
        public int getChildLayoutId() {
            // Uses the same "DARK" check as onCreateView, so the row layout matches the fragment's
            // layout.
            if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }

        @Override
        public View setupChildView(CardWithList.ListObject object,
                      View view) {
            TextView label = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            StatisticsRow row = (StatisticsRow) object;
            label.setText(row.label);
            // Values longer than 20 characters are cut. For example, a 25-character value shows
            // its first 19 characters followed by "...", while a value of exactly 20 characters is
            // shown in full.
            if (row.value.length() > 20) {
                value.setText(row.value.substring(0, 19) + "...");
            } else {
                value.setText(row.value);
            }
            icon.setImageResource(row.iconRes);
            icon.setColorFilter(Color.argb(200, 60, 178, 239)); // blue

            return view;
        }

        public final class StatisticsRow extends CardWithList.DefaultListObject {
            public String label;
            public String value;
            public int iconRes;

            /**
             * Each row carries its own label, value and icon resource, which setupChildView reads
             * back after casting.
             */
            public StatisticsRow(Card parentCard) {
                super(parentCard);
                // Tapping a row shows its full value in a toast, which reveals text cut off by
                // setupChildView.
                setOnItemClickListener(new CardWithList.OnItemClickListener() {
                    @Override
                    public void onItemClick(CardWithList.ListObject object) {
                        StatisticsRow row = (StatisticsRow) object;

                        Toast.makeText(context, row.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        public final class StatisticsHeaderCard extends CardHeader {
            public String title;

            public StatisticsHeaderCard(Context context) {
                // The header is drawn from its own layout, which holds an image view and a title
                // view.
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public void setupInnerViewElements(View view) {
                if (view != null) {
                    SimpleDraweeView headerImage = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (headerImage != null) {
                        // The image is shown only when the title field has text, which is then
                        // parsed as the URI of the image to load. A null or empty value hides the
                        // image.
                        if (TextUtils.isEmpty(title)) {
                            headerImage.setVisibility(View.GONE);
                        } else {
                            try {
                                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(title)).build());
                                builder.d = false;
                                // Passing the previous controller lets Fresco reuse it instead of
                                // building a new one for each bind. Any build error is logged and
                                // the image is left as it was.
                                headerImage.setController(builder.setOldController(headerImage.getController()).build());
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }

                    TextView titleView = (TextView) view.findViewById(R.id.card_header_title);
                    if (titleView != null) {
                        // The text shown comes from mTitle, set by setTitle, which is separate
                        // from the title field checked above.
                        titleView.setText(mTitle);

                        // The title color follows the same "DARK" theme check as the layouts.
                        if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                            titleView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            titleView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }
    }
}
