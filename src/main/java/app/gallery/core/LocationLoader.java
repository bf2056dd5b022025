/*
 * Fills in street and area names for images that have coordinates but no address,
 * reverse-geocoding them one at a time on a background thread. startLoading asks MediaDatabase for
 * such images and queues a GeocodeTask for each; if any network is connected, it starts a
 * LoaderThread that drains the queue while running stays true. Each task writes the address parts
 * into its ImageEntity and saves it. Once the count of finished tasks reaches the queue size a
 * DataChangeEvent2 is posted, and when the thread ends the listener gets the result list on the
 * handler's thread.
 */
package app.gallery.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import app.gallery.data.MediaDatabase;

import com.prisario.gallery.entity.ImageEntity;

import app.gallery.event.DataChangeEvent2;
import app.event.EventDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

    public class LocationLoader {
        private ResultListener callback;
        private int doneCount;
        /**
         * Built with the locale of the context's configuration, so the returned names are in the
         * device's language.
         */
        private final Geocoder geocoder;
        private final ConnectivityManager connectivityManager;
        private final List resultList = new ArrayList();
        /**
         * A Vector, so remove and clear on the queue are synchronized between the caller's thread
         * and the loader thread.
         */
        private final Vector pendingItems = new Vector();
        /**
         * A Handler created without a Looper argument binds to the constructing thread's Looper,
         * so the loader must be created on a thread that has one, such as the main thread.
         */
        private final Handler mainHandler = new Handler();
        private boolean running = false;
        private int totalCount = 0;

        class LoaderThread extends Thread {
            LoaderThread() {
            }

            @Override
            public void run () {
                // totalCount is fixed at the queue size when the thread starts; the tasks compare
                // doneCount against it to tell when the last one has finished.
                LocationLoader.this.totalCount = LocationLoader.this.pendingItems.size();
                LocationLoader.this.doneCount = 0;

                try {
                    // Tasks are taken from the head, so images are geocoded in the order the
                    // database returned them; clearing running stops the loop before its next
                    // task.
                    while(LocationLoader.this.running && !LocationLoader.this.pendingItems.isEmpty()) {
                        Runnable task = (Runnable)LocationLoader.this.pendingItems.remove(0);
                        task.run();
                    }
                } catch (Exception e) {
                }

                // Reached on every way out of the loop (queue emptied, running cleared, or
                // exception escaped), so a set listener hears back once per thread run.
                LocationLoader.this.setRunning(false);
                LocationLoader.this.postResult();
            }
        }

        class GeocodeTask implements Runnable {
            public ImageEntity image;

            GeocodeTask() {
            }

            private void finishTask() {
                MediaDatabase.getInstance().updateImage(this.image);
                LocationLoader.this.doneCount = LocationLoader.this.doneCount + 1;
                if(LocationLoader.this.doneCount == LocationLoader.this.totalCount) {
                    EventDispatcher.getInstance().post(DataChangeEvent2.create(0));
                }

            }

            @Override
            public boolean equals(Object o) {
                if(this == o) {
                    return true;
                } else if(o == null) {
                    return false;
                } else if(this.getClass() != o.getClass()) {
                    return false;
                } else {
                    LocationLoader.GeocodeTask other = (LocationLoader.GeocodeTask)o;
                    return this.image.getPath().equals(other.image.getPath());
                }
            }

            @Override
            public void run() {
                try {
                    // Asks for at most one address for the image's coordinates; this method
                    // catches any exception itself, so a failing lookup skips the image and the
                    // loader thread moves on to the next task.
                    List<Address> addresses = LocationLoader.this.geocoder.getFromLocation(this.image.getLatitude(), this.image.getLongitude(), 1);
                    // An image with no address found counts as done but is not saved.
                    if(addresses == null || addresses.isEmpty()) {
                        LocationLoader.this.doneCount = LocationLoader.this.doneCount + 1;
                        if(LocationLoader.this.doneCount == LocationLoader.this.totalCount) {
                            EventDispatcher.getInstance().post(DataChangeEvent2.create(0));
                        }

                        return;
                    }

                    Address address = (Address)addresses.get(0);
                    StringBuilder builder = new StringBuilder();
                    String countryName = address.getCountryName();
                    String adminArea = address.getAdminArea();
                    String subAdminArea = address.getSubAdminArea();
                    String locality = address.getLocality();
                    String subLocality = address.getSubLocality();
                    String thoroughfare = address.getThoroughfare();
                    // Most specific area name available, from sub-admin area up to country
                    String placeName = null;
                    // This first test checks only for null, but the later TextUtils.isEmpty checks
                    // also replace an empty sub-admin area: sub-admin "" and locality "B" give
                    // placeName "B".
                    if(subAdminArea != null) {
                        placeName = subAdminArea;
                    }

                    if(TextUtils.isEmpty(placeName) && locality != null) {
                        placeName = locality;
                    }

                    if(TextUtils.isEmpty(placeName) && adminArea != null) {
                        placeName = adminArea;
                    }

                    if(TextUtils.isEmpty(placeName) && countryName != null) {
                        placeName = countryName;
                    }

                    // The address lists the parts from most to least specific (thoroughfare,
                    // sub-locality, locality, sub-admin area, admin area, country), joined by
                    // commas with no spaces and skipping empty ones; each part present is also
                    // stored in its own field. Thoroughfare "A", locality "B" and country "C" give
                    // "A,B,C".
                    if(!TextUtils.isEmpty(thoroughfare)) {
                        builder.append(thoroughfare);
                        this.image.setThoroughfare(thoroughfare);
                    }

                    if(!TextUtils.isEmpty(subLocality)) {
                        if(!TextUtils.isEmpty(builder)) {
                            builder.append(",");
                        }

                        builder.append(subLocality);
                        this.image.setSubLocality(subLocality);
                    }

                    if(!TextUtils.isEmpty(locality)) {
                        if(!TextUtils.isEmpty(builder)) {
                            builder.append(",");
                        }

                        builder.append(locality);
                        this.image.setLocality(locality);
                    }

                    if(!TextUtils.isEmpty(subAdminArea)) {
                        if(!TextUtils.isEmpty(builder)) {
                            builder.append(",");
                        }

                        builder.append(subAdminArea);
                        this.image.setSubAdminArea(subAdminArea);
                    }

                    if(!TextUtils.isEmpty(adminArea)) {
                        if(!TextUtils.isEmpty(builder)) {
                            builder.append(",");
                        }

                        builder.append(adminArea);
                        this.image.setAdminArea(adminArea);
                    }

                    if(!TextUtils.isEmpty(countryName)) {
                        if(!TextUtils.isEmpty(builder)) {
                            builder.append(",");
                        }

                        builder.append(countryName);
                        this.image.setCountryName(countryName);
                    }

                    // Only here is the image saved and counted, through finishTask; placeName is
                    // set only when one of the four area fields gave a value.
                    if(!TextUtils.isEmpty(builder) && !"unknow_address".equals(builder.toString())) {
                        this.image.setAddress(builder.toString());
                        if(!TextUtils.isEmpty(placeName)) {
                            this.image.setPlaceName(placeName);
                        }

                        this.finishTask();
                    }
                } catch (Exception e) {
                }
            }
        }

        public interface ResultListener {
            void onResult(List results);
        }

        public LocationLoader(Context context) {
            this.geocoder = new Geocoder(context, context.getResources().getConfiguration().locale);
            this.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        /**
         * True as soon as any network reports CONNECTED; a missing ConnectivityManager or an empty
         * network list counts as offline.
         */
        private boolean hasNetwork() {
            if(this.connectivityManager == null) {
                return false;
            } else {
                NetworkInfo[] allNetworkInfo = this.connectivityManager.getAllNetworkInfo();
                if(allNetworkInfo.length > 0) {
                    NetworkInfo[] infos = allNetworkInfo;
                    int count = allNetworkInfo.length;

                    for(int index = 0; index < count; ++index) {
                        if(infos[index].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }

                return false;
            }
        }

        private synchronized boolean isRunning() {
            return this.running;
        }

        /**
         * Posts to the handler so onResult runs on its thread; the listener gets a copy of
         * resultList, which is cleared afterwards. With no listener, nothing is posted.
         */
        private void postResult() {
            if(this.callback != null) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run () {
                        LocationLoader.this.callback.onResult(new ArrayList(LocationLoader.this.resultList));
                        LocationLoader.this.resultList.clear();
                    }
                });
            }
        }

        private List buildPendingItems() {
            List images = MediaDatabase.getInstance().getImagesMissingAddress();
            ArrayList tasks = new ArrayList();
            Iterator iterator = images.iterator();

            while(iterator.hasNext()) {
                ImageEntity image = (ImageEntity)iterator.next();
                LocationLoader.GeocodeTask task = new LocationLoader.GeocodeTask();
                task.image = image;
                tasks.add(task);
            }

            return tasks;
        }

        private synchronized void setRunning(boolean running) {
            this.running = running;
        }

        public void setCallback(LocationLoader.ResultListener callback) {
            this.callback = callback;
        }

        /**
         * Tells any run in progress to stop, rebuilds the queue from the database, and starts a
         * new thread only when there is work and a connection; when offline, the tasks stay queued
         * with no thread to run them.
         */
        public void startLoading() {
            if(this.isRunning()) {
                this.setRunning(false);
            }

            this.pendingItems.clear();
            this.pendingItems.addAll(this.buildPendingItems());
            if(!this.pendingItems.isEmpty()) {
                if(!this.hasNetwork()) {
                    return;
                }

                this.setRunning(true);
                (new LoaderThread()).start();
            }
        }
    }
