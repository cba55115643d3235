/*
 * Checks the coupon side of the search API end to end: coupons grouped by store, stores filtered
 * by category, the category list and coupon images, all served by TpsServer from its data files.
 * Every test builds a fresh SDK state, server and NBIContext, then drives one or two requests
 * through a shared helper that starts the request and waits for it to end. Paged searches chain
 * their follow-up from the first request and the page it returned. A single Listener type records
 * each kind of result in its own field, so unused fields stay null.
 */
package com.alvatec.map.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alvatec.common.NBIContext;
import com.alvatec.common.RequestEnd;
import com.alvatec.coupons.data.Coupon;
import com.alvatec.coupons.data.SearchFilter;
import com.alvatec.coupons.data.Store;
import com.alvatec.coupons.data.StoreCoupons;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.map.search.coupons.category.GetCategoryListInformation;
import com.alvatec.map.search.coupons.category.GetCategoryListListener;
import com.alvatec.map.search.coupons.category.GetCategoryListRequest;
import com.alvatec.map.search.coupons.coupon.CouponSearchInformation;
import com.alvatec.map.search.coupons.coupon.CouponSearchListener;
import com.alvatec.map.search.coupons.coupon.CouponSearchRequest;
import com.alvatec.map.search.coupons.store.StoreSearchInformation;
import com.alvatec.map.search.coupons.store.StoreSearchListener;
import com.alvatec.map.search.coupons.store.StoreSearchRequest;
import com.alvatec.map.search.image.LoadImageInformation;
import com.alvatec.map.search.image.LoadImageListener;
import com.alvatec.map.search.image.LoadImageRequest;

import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

/**
 * Coupon, store and category list searches and image download through the public requests,
 * against the SDK's server stand-in and its data (stubs/navbuilder/sdk/stores.csv, coupons.csv,
 * coupon-categories.csv, coupon-images/).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponSearchTest {
    /** New York's City Hall: Broadway Pizza, Wall St Coffee, Court St Books, Fifth Ave Shoes lie nearest first. */
    private static final SearchRegion CITY_HALL = new SearchRegion(40.7128, -74.0060);

    /**
     * Created per test in setUp and destroyed in tearDown before the server stops.
     */
    private NBIContext context;

    @Before
    public void setUp() throws Exception {
        // The order runs from reset to server to phone to context, since the context is built on
        // the application the phone setup prepared.
        SdkReset.reset();
        TpsServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkReset.setUpPhone(app);
        context = new NBIContext(app, "YOUR_API_KEY", "en", "US");
    }

    @After
    public void tearDown() {
        context.destroy();
        TpsServer.stop();
    }

    /** Records what reaches the listener; a request ends with onRequestComplete or a failure. */
    static final class Listener extends RequestEnd implements CouponSearchListener, StoreSearchListener,
            GetCategoryListListener, LoadImageListener {
        /**
         * Each field is written only by its own callback, so a field staying null shows that
         * callback never ran, as the failing image test relies on.
         */
        CouponSearchInformation coupons;
        StoreSearchInformation stores;
        GetCategoryListInformation categories;
        LoadImageInformation image;

        public void onStoreCoupon(CouponSearchInformation information, CouponSearchRequest request) {
            coupons = information;
        }

        public void onStore(StoreSearchInformation information, StoreSearchRequest request) {
            stores = information;
        }

        public void onGetCategoryList(GetCategoryListInformation information, GetCategoryListRequest request) {
            categories = information;
        }

        public void onLoadImage(LoadImageInformation information, LoadImageRequest request) {
            image = information;
        }
    }

    /** Starts the request and idles the main looper until it ends. */
    private static Listener run(SearchRequest request, Listener listener) throws InterruptedException {
        // Every search here goes through this helper, so a result field is only read once the
        // request has ended.
        request.startRequest();
        listener.awaitEnd();
        return listener;
    }

    @Test
    public void couponsComeByStoreNearestFirstAndTheNextSliceGoesOn() throws Exception {
        Listener first = new Listener();
        // Limit 2. The first page holds one store carrying two coupons, so the limit is met by
        // coupons, not by stores.
        CouponSearchRequest request = new CouponSearchRequest(context, CITY_HALL, 2, first);
        CouponSearchInformation page = run(request, first).coupons;
        assertEquals(1, page.getStoreCouponCount());
        // Only two of the nearest coupons fit, so the server reports that more remain.
        assertTrue(page.hasMoreResult());
        StoreCoupons pizza = page.getStoreCoupons(0);
        assertEquals("Broadway Pizza", pizza.getStore().getRetailerName());
        assertEquals("New York", pizza.getStore().getRetailerPlace().getLocation().getCity());
        assertEquals(2, pizza.getCouponCount());
        Coupon coupon = pizza.getCoupon(0);
        assertEquals("Two slices for $5", coupon.getTitle());
        assertEquals(5.0, coupon.getBuyValue(), 1e-9);
        // The date is compared as an exact millisecond value, so any shift in time zone handling
        // changes it.
        assertEquals(new Date(1767225600000L), coupon.getStartDate()); // 2026-01-01 UTC
        assertEquals("http://images.example/coupons/c1.png", coupon.getImageUrls().getImageUrl());

        Listener next = new Listener();
        // The follow-up is built from the first request and its page and continues past it: the
        // next two coupons come from two different stores, coffee first and then books.
        page = run(new CouponSearchRequest(context, request, page, (byte) 2, next), next).coupons;
        assertEquals(2, page.getStoreCouponCount());
        assertEquals("Wall St Coffee", page.getStoreCoupons(0).getStore().getRetailerName());
        assertEquals("Buy two books get one free", page.getStoreCoupons(1).getCoupon(0).getTitle());
    }

    @Test
    public void storesOfTheFilteredCategoryComeNearestFirstInTheLastSlice() throws Exception {
        SearchFilter filter = new SearchFilter();
        // Narrows the stores to one broad category. Pizza and coffee drop out, leaving the two
        // shopping stores.
        filter.addKeyValuePair("coupon-broad-category", "Shopping");
        Listener listener = new Listener();
        // The limit of 5 exceeds the two matches, so this is the last slice and hasMoreResult is
        // false.
        StoreSearchInformation stores = run(new StoreSearchRequest(context, CITY_HALL, 5, filter, listener), listener).stores;
        assertEquals(2, stores.getStoreCount());
        assertFalse(stores.hasMoreResult());
        Store books = stores.getStore(0);
        assertEquals("Court St Books", books.getRetailerName());
        assertEquals("Brooklyn", books.getRetailerPlace().getLocation().getCity());
        // A store's categories are the fine-grained ones ("Books"), not the broad category it was
        // filtered by.
        assertArrayEquals(new String[] {"Books"}, books.getCategories());
        assertEquals(1, books.getCouponCount());
        assertEquals("Fifth Ave Shoes", stores.getStore(1).getRetailerName());
    }

    @Test
    public void theCategoryListNarrowsToTheBroadCategoryAndCategoryGiven() throws Exception {
        Listener listener = new Listener();
        // Given a broad category and a category, the reply lists all broad categories, the
        // categories under the given broad one, and the subcategories under the given category.
        GetCategoryListInformation list = run(new GetCategoryListRequest(context, CITY_HALL, "Food & Drink",
                "Restaurants", listener), listener).categories;
        // The broad list is not narrowed: every broad category comes back.
        assertArrayEquals(new String[] {"Food & Drink", "Shopping", "Services"}, list.getBroadCategoryList());
        assertArrayEquals(new String[] {"Restaurants", "Coffee"}, list.getCategoryList());
        assertArrayEquals(new String[] {"Pizza", "Burgers"}, list.getSubCategoryList());
    }

    @Test
    public void aCouponsImageUrlGivesItsImage() throws Exception {
        String url = "http://images.example/coupons/c3.png";
        Listener listener = new Listener();
        LoadImageInformation image = run(new LoadImageRequest(context, url, listener), listener).image;
        assertEquals(url, image.getImage().getImageUrl());
        // The path is relative to the working directory, so the test must run from the project
        // root, where stubs/ lives. The downloaded bytes must equal that file's.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/navbuilder/sdk/coupon-images/c3.png")),
                image.getImage().getImageBinary());
    }

    @Test
    public void anUnknownImageUrlFails() throws Exception {
        Listener listener = new Listener();
        run(new LoadImageRequest(context, "http://images.example/coupons/none.png", listener), listener);
        assertEquals(4032, listener.error.getErrorCode()); // the stand-in's load-image-error: invalid image
        // A failed load never calls onLoadImage, so the field stays null.
        assertNull(listener.image);
    }
}
