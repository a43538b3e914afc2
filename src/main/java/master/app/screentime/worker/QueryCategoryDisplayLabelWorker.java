/*
 * Background WorkManager job that keeps the category table's display labels in the device's
 * language. doWork first seeds an English category set plus an OTHER row once. It then compares
 * the current locale with the one stored under category_locale_v2 and stops early when they match.
 * Otherwise it fetches a key map from the app-info server and a store details page in that locale,
 * scrapes the category links and titles, and inserts, updates or deletes category rows to match.
 * It ends by rewriting OTHER from a string resource and saving the locale, so later runs skip the
 * network until the locale changes.
 */
package master.app.screentime.worker;

import android.content.Context;
import android.os.Build;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import master.app.screentime.R;
import master.app.screentime.database.AppCategory;
import master.app.screentime.database.AppDatabase;
import master.app.screentime.utils.EventTracker;
import master.app.screentime.utils.Logger;
import master.app.screentime.utils.NetworkClient;
import master.app.screentime.utils.Prefs;

/**
 * 获取app的类型标签.
 */
public final class QueryCategoryDisplayLabelWorker extends Worker {
    public QueryCategoryDisplayLabelWorker(@NonNull Context context,
                                           @NonNull WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    /**
     * Seeds only when the done flag is unset and the category table is empty; if rows already
     * exist it just sets the flag.
     */
    private void initCategoryDisplayLabels() {
        final Context context = getApplicationContext();
        if (Prefs.get(context, "category_display_init_done", false)) {
            // 初始化过了
            return;
        }

        // 第一次初始化
        AppDatabase appDatabase = AppDatabase.getInstance();
        List<AppCategory> existingAppCategories = appDatabase.categoryDao().getAll();
        if (!existingAppCategories.isEmpty()) {
            Logger.debug("query_category", "already get, ignore");
            Prefs.put(context, new Pair<>("category_display_init_done", true));
            return;
        }

        // categoryNames[i] is the English label for categoryIds[i]; both arrays must keep the same
        // length and order because the loop indexes both with i.
        String[] categoryIds = {
                "ART_AND_DESIGN",
                "BOOKS_AND_REFERENCE",
                "BUSINESS",
                "EDUCATION",
                "ENTERTAINMENT",
                "FINANCE",
                "FOOD_AND_DRINK",
                "HEALTH_AND_FITNESS",
                "LIFESTYLE",
                "PHOTOGRAPHY",
                "PRODUCTIVITY",
                "SOCIAL",
                "TOOLS",
                "GAME",
                "FAMILY",
        };

        String[] categoryNames = {
                "Art & Design",
                "Books & Reference",
                "Business",
                "Education",
                "Entertainment",
                "Finance",
                "Food & Drink",
                "Health & Fitness",
                "Lifestyle",
                "Photography",
                "Productivity",
                "Social",
                "Tools",
                "Games",
                "Family",
        };

        // The OTHER row and the fifteen seeded categories are written inside one database
        // transaction.
        appDatabase.runInTransaction(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                String otherTitle = context.getString(R.string.category_other);
                // OTHER gets "OTHER" as its second field, while seeded and scraped rows get "".
                AppCategory otherCategory = new AppCategory("OTHER", "OTHER", otherTitle);
                AppDatabase.getInstance().categoryDao().insert(otherCategory);

                int numCategories = categoryIds.length;
                for (int i = 0; i < numCategories; ++i) {
                    String id = categoryIds[i];
                    String name = categoryNames[i];
                    AppCategory category = new AppCategory(id, "", name);
                    AppDatabase.getInstance().categoryDao().insert(category);
                    Logger.debug("query_category", "insert " + category.getKey() + " " + category.getDisplayLabel());
                }
                return Unit.INSTANCE;
            }
        });

        // Recording en_US as the loaded locale means a device whose default locale is en_US
        // returns early in doWork right after seeding, without any network call.
        Prefs.put(context,
                new Pair<>("category_locale_v2", "en_US"),
                new Pair<>("category_display_init_done", true));
    }

    @NonNull
    @Override
    public Result doWork() {
        initCategoryDisplayLabels();

        final String locale = Locale.getDefault().toString(); // 比如 en_US
        Logger.debug("query_category", "default locale: " + locale);

        Context context = getApplicationContext();
        String lastLocale = Prefs.get(context, "category_locale_v2", "");
        // Example: after seeding, a fr_FR device compares fr_FR with the stored en_US, finds a
        // difference, and goes on to fetch.
        if (locale.equals(lastLocale)) {
            Logger.debug("query_category", "already loaded.");
            return Result.success();
        }

        // The "app_info_server" and "store_server" settings point these requests at other servers.
        final String url = Prefs.get(context, "app_info_server", "https://api.appinfo.example:8080") + "/get_category_map";
        CategoryMapResponse response = NetworkClient.getJson(url, CategoryMapResponse.class);
        // A null reply or any code other than 1 fails without saving the locale, so a later run of
        // the worker tries again.
        if (response == null || response.getCode() != 1) {
            Logger.debug("query_category", "failed.");
            return Result.failure();
        }

        HashMap<String, String> map = new HashMap<>();
        // If the map repeats a key, the later value overwrites the earlier one.
        for (KeyValue kv : response.getData()) {
            map.put(kv.getKey(), kv.getValue());
        }

        // The hl parameter requests the page in the current locale, so the scraped titles come
        // back translated.
        String docUrl = Prefs.get(context, "store_server", "https://play.google.com") + "/store/apps/details?id=com.android.chrome&hl=" +
                locale;
        String doc = NetworkClient.getText(docUrl);
        if (doc == null) {
            return Result.failure();
        }

        // Group 1 captures the category key from the link and group 2 captures its HTML-escaped
        // title; the lazy groups stop at the first closing quote.
        Pattern pattern = Pattern.compile(
                "href=\"/store/apps/category/(.+?)\" title=\"(.+?)\"");
        Matcher matcher = pattern.matcher(doc);
        // find(begin) resets the matcher and searches from begin; moving begin to the end of the
        // last match walks the document once without overlap.
        int begin = 0;
        // A snapshot read once before the loop; rows inserted, updated or deleted inside the loop
        // are not reflected in it.
        final List<AppCategory> existingAppCategories = AppDatabase.getInstance().categoryDao().getAll();
        while (matcher.find(begin)) {
            begin = matcher.end();
            String categoryKey = matcher.group(1);
            String categoryDisplayLabel;
            // Uses FROM_HTML_MODE_LEGACY on API 24 and above and the one-argument overload below
            // that; both turn entities such as &amp; into plain characters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                categoryDisplayLabel =
                        Html.fromHtml(matcher.group(2), Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                categoryDisplayLabel = Html.fromHtml(matcher.group(2)).toString();
            }

            // A key that the map sends to a different key is not kept as a category of its own.
            // For example, if the map holds X→Y, a scraped X deletes any existing X row and is
            // skipped. Keys that map to themselves, or that are not in the map, go on to be
            // inserted or updated.
            if (map.keySet().contains(categoryKey) && !categoryKey.equals(map.get(categoryKey))) {
                AppCategory existingAppCategory = null;
                for (AppCategory category : existingAppCategories) {
                    if (categoryKey.equals(category.getKey())) {
                        existingAppCategory = category;
                        break;
                    }
                }
                if (existingAppCategory != null) {
                    AppDatabase.getInstance().categoryDao().delete(existingAppCategory);
                    Logger.debug("query_category", "delete " + existingAppCategory.getKey());
                }
                continue;
            }

            AppCategory existingAppCategory = null;
            for (AppCategory category : existingAppCategories) {
                if (categoryKey.equals(category.getKey())) {
                    existingAppCategory = category;
                    break;
                }
            }
            // A key not in the snapshot is inserted with the scraped label and an empty second
            // field.
            if (existingAppCategory == null) {
                AppCategory category = new AppCategory(categoryKey, "", categoryDisplayLabel);
                AppDatabase.getInstance().categoryDao().insert(category);
                Logger.debug("query_category", "add " + categoryKey + " " + categoryDisplayLabel);
            } else {
                // The label is unchanged, so no database write is made.
                if (categoryDisplayLabel.equals(existingAppCategory.getDisplayLabel())) {
                    // 没变化，不写数据库。
                    continue;
                }
                existingAppCategory.setDisplayLabel(categoryDisplayLabel);
                AppDatabase.getInstance().categoryDao().update(existingAppCategory);
                Logger.debug("query_category", "update " + existingAppCategory.getKey());
            }
        }

        // The OTHER label always comes from the app's string resource, never from the page. It is
        // inserted if the snapshot lacks it; otherwise a new object with the same key replaces the
        // stored one.
        String otherTitle = context.getString(R.string.category_other);
        AppCategory otherCategory = new AppCategory("OTHER", "OTHER", otherTitle);
        AppCategory existingOtherCategory = null;
        for (AppCategory category : existingAppCategories) {
            if (otherCategory.getKey().equals(category.getKey())) {
                existingOtherCategory = category;
                break;
            }
        }
        if (existingOtherCategory == null) {
            AppDatabase.getInstance().categoryDao().insert(otherCategory);
        } else {
            AppDatabase.getInstance().categoryDao().update(otherCategory);
        }

        Context appContext = getApplicationContext();
        // The locale is saved only after all writes, so a run that fails earlier leaves the old
        // value and the next run redoes the work.
        Prefs.put(appContext, new Pair<>("category_locale_v2", locale));

        EventTracker.track("app_display_label_loaded");
        return Result.success();
    }
}
