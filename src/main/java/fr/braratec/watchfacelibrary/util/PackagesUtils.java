/*
 * Lists the installed non-system applications as records of name, icon and launch intent, led by a
 * placeholder "no application" entry. The list comes either asynchronously through a listener or
 * synchronously as an array of names. getInstalledApplications builds the list on an AsyncTask
 * worker thread and passes it to onApplicationListReady from onPostExecute. findApplicationByName
 * filters that list and reports matches through onApplicationReady. Both paths query the
 * PackageManager through getInstalledApplicationsInfos and drop packages that isSystemPackage
 * marks as system.
 */
package fr.braratec.watchfacelibrary.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import fr.braratec.watchfacelibrary.R;

import java.util.ArrayList;
import java.util.List;

public class PackagesUtils
{
    /**
     * getInstalledApplications calls only onApplicationListReady and findApplicationByName calls
     * only onApplicationReady, so an implementer receives one callback or the other depending on
     * the entry point.
     */
    public interface ApplicationFetcherListener {
        void onApplicationReady(Application application);
        void onApplicationListReady(List<Application> applications);
    }
    /**
     * A Parcel carries only the name: writeToParcel writes mName and the Parcel constructor reads
     * it back, so an instance rebuilt from a Parcel has a null icon and a null start intent.
     */
    public static class Application implements Parcelable {

        private Drawable mIcon;
        private String mName;
        private Intent mStartIntent;

        public Application(Drawable icon, String name, Intent startIntent) {

            mIcon = icon;
            mName = name;
            mStartIntent = startIntent;
        }

        public Application(Parcel source) {
            mName = source.readString();
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public String getName() {
            return mName;
        }

        public Intent getStartIntent() {
            return mStartIntent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mName);
        }

        public static final Parcelable.Creator<Application> CREATOR
                           = new Parcelable.Creator<Application>() {

            public Application createFromParcel(Parcel in) {
                return new Application(in);
            }

            public Application[] newArray(int size) {
                return new Application[size];
            }
        };

        @Override
        public String toString() {
            return "name = " + getName() + ", icon = " + getIcon() + ", startIntent = " + getStartIntent();
        }
    }

    public static void getInstalledApplications(final Context context,
                                                @NonNull final ApplicationFetcherListener listener) {

        // doInBackground runs off the main thread and onPostExecute runs on the main thread, so
        // the listener is called on the main thread.
        final AsyncTask<Void, Void, ArrayList<Application>> task = new AsyncTask<Void, Void, ArrayList<Application>>() {

            protected ArrayList<Application> doInBackground(Void... params) {

                final PackageManager packageManager = context.getPackageManager();
                final List<ApplicationInfo> packages = getInstalledApplicationsInfos(context);
                final ArrayList<Application> applications = new ArrayList<>(packages.size());
                
                // Index 0 is always this placeholder, with a localized label and a null icon and
                // intent, so the delivered list is never empty.
                applications.add(new Application(null, context.getString(R.string.setting_name_no_application), null));

                for (ApplicationInfo packageInfo : packages) {

                    if (!isSystemPackage(packageInfo)) {
                        final String applicationName = packageInfo.loadLabel(packageManager).toString();
                        // Do not show the WatchFace itself as an application.
                        if (!applicationName.equals(context.getString(R.string.app_name))) {
                            applications.add(new Application(packageInfo.loadIcon(packageManager),
                                    packageInfo.loadLabel(packageManager).toString(),
                                    packageManager.getLaunchIntentForPackage(packageInfo.packageName)));
                        }
                    }
                }
                return applications;
            }

            @Override
            protected void onPostExecute(ArrayList<Application> result) {
                super.onPostExecute(result);
                listener.onApplicationListReady(result);
            }
        };
        task.execute();
    }

    public static void findApplicationByName(Context context,
                                             final String applicationName,
                                             @NonNull final ApplicationFetcherListener listener) {

        getInstalledApplications(context, new ApplicationFetcherListener() {
            @Override
            public void onApplicationReady(Application application) {}

            @Override
            public void onApplicationListReady(List<Application> applications) {
                // Every entry whose name equals applicationName is reported, so duplicate names
                // give several callbacks and no match gives none; passing the placeholder label
                // matches the first entry.
                for (Application application : applications) {
                    if (application != null && application.getName().equals(applicationName)) {
                        listener.onApplicationReady(application);
                    }
                }
            }
        });
    }

    /**
     * Runs on the calling thread and returns the placeholder label followed by every non-system
     * label; unlike getInstalledApplications, it keeps the app's own label.
     */
    public static String[] getInstalledApplicationsNames(Context context) {

        final PackageManager packageManager = context.getPackageManager();
        final List<ApplicationInfo> packages = getInstalledApplicationsInfos(context);
        final ArrayList<String> applications = new ArrayList<>();
        applications.add(context.getString(R.string.setting_name_no_application));
        for (int i = 0; i < packages.size(); i++) {
            if (!isSystemPackage(packages.get(i))) {
                applications.add(packages.get(i).loadLabel(packageManager).toString());
            }
        }
        return applications.toArray(new String[applications.size()]);
    }

    private static List<ApplicationInfo> getInstalledApplicationsInfos(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // GET_META_DATA also loads each package's meta-data bundle, though this class reads only
        // the label, icon, flags and package name from the result.
        return packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
    }

    private static boolean isSystemPackage(ApplicationInfo applicationInfo) {
        // Only the FLAG_SYSTEM bit is tested, and no other flag bit affects the result.
        return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }
}
