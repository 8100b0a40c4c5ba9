/*
 * Walks the shopping screens reached from MainActivity: the Home lists, the Search categories and
 * keyword box, the results grid with its sort and filter, product details with the add-to-cart and
 * wishlist actions, and the Wishlist screen. Each list fills only after the server answers, so
 * tests wait for an adapter or for a child count before reading rows. Tapping a product anywhere
 * must start ProductDetailsActivity with the product's "ID" extra. The tests that need a user call
 * login() first; actions taken in one screen are then checked in another, such as cart contents on
 * the Cart tab.
 */
package com.zentara.main0015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zentara.main0015.Dashboard.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3 to 7: Home, Search, Results, Product details and Wishlist, reached from MainActivity. */
public class ShopBrowseTest extends AppTest {

    @Test
    public void homeListsBannerTopPicksAndGridPricedOnlyWhenLoggedInAndOpensDetails() throws Exception {
        MainActivity main = openMain();
        View home = tabView(main, "Home");
        RecyclerView guestGrid = home.findViewById(R.id.recycler);
        // The grid's adapter is set only once data arrives, so the test waits for it before
        // counting or reading rows.
        waitFor(() -> guestGrid.getAdapter() != null);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.pagerBanner)).getAdapter().getCount());
        assertEquals("Top Picks", text(home.findViewById(R.id.tvSecondHeader)));
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.llTopPicks)).getAdapter().getItemCount());
        assertEquals("Just for You", text(home.findViewById(R.id.tvThirdHeader)));
        assertEquals("Classic Oxford Shirt", text(row(guestGrid, 0).findViewById(R.id.tvLibraryTitle)));
        // Logged out, the price view in each grid row is GONE.
        assertEquals(View.GONE, row(guestGrid, 0).findViewById(R.id.tvRate).getVisibility());

        login();
        // Tapping Home again after login rebuilds the tab, so a new view is fetched and its rows
        // now show prices.
        tap(main, R.id.llHome);
        View shown = tabView(main, "Home");
        RecyclerView grid = shown.findViewById(R.id.recycler);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.tvRate).getVisibility());
        // The three product entry points give three IDs: the first banner page gives "1", the
        // first top pick gives "2", and the second grid row gives "3".
        tap(((ViewPager) shown.findViewById(R.id.pagerBanner)).getChildAt(0));
        assertEquals("1", next(main, ProductDetailsActivity.class).getIntent().getStringExtra("ID"));
        tap(row(shown.findViewById(R.id.llTopPicks), 0).findViewById(R.id.img_photo));
        assertEquals("2", next(main, ProductDetailsActivity.class).getIntent().getStringExtra("ID"));
        tap(row(grid, 1).findViewById(R.id.img_photo));
        assertEquals("3", next(main, ProductDetailsActivity.class).getIntent().getStringExtra("ID"));
    }

    @Test
    public void searchTogglesSubcategoriesAndOpensResultsBySubcategoryOrKeyword() {
        MainActivity main = openMain();
        tap(main, R.id.llSearch);
        View search = tabView(main, "Search");
        LinearLayout brands = search.findViewById(R.id.llBrand);
        // Brand rows are added as the categories load, and three rows means loading is complete.
        waitFor(() -> brands.getChildCount() == 3);
        assertEquals(2, ((LinearLayout) search.findViewById(R.id.llPopularSearches)).getChildCount());
        // The first child of a brand row is the header that expands it. Successive taps fill
        // llInnerView with two subcategories, empty it, then fill it again.
        View plusRow = ((ViewGroup) brands.getChildAt(0)).getChildAt(0);
        LinearLayout subs = brands.getChildAt(0).findViewById(R.id.llInnerView);
        tap(plusRow);
        assertEquals(2, subs.getChildCount());
        tap(plusRow);
        assertEquals(0, subs.getChildCount());
        tap(plusRow);
        // Tapping the second subcategory opens the results screen for category ID "12".
        tap(((ViewGroup) subs.getChildAt(1)).getChildAt(0));
        Intent bySubcategory = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryWiseShoesActivity.class.getName(), bySubcategory.getComponent().getClassName());
        assertEquals("12", bySubcategory.getStringExtra("ID"));

        EditText box = search.findViewById(R.id.edSearch);
        // Sending IME_ACTION_SEARCH stands in for the keyboard's search key. With an empty box,
        // only a toast results.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter search keyword.", lastToast());
        box.setText("shirt");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent byKeyword = shadowOf(main).getNextStartedActivity();
        // A keyword search uses the ID "-1", with the keyword in the SearchKey extra.
        assertEquals("-1", byKeyword.getStringExtra("ID"));
        assertEquals("shirt", byKeyword.getStringExtra("SearchKey"));
        // The cancel button clears the search box.
        tap(search.findViewById(R.id.tvCancelBtn));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void resultsGridOpensDetailsSortPanelAndFilterScreen() {
        MainActivity main = openMain();
        tap(main, R.id.llSearch);
        EditText box = tabView(main, "Search").findViewById(R.id.edSearch);
        box.setText("canvas");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CategoryWiseShoesActivity results = next(main, CategoryWiseShoesActivity.class);
        RecyclerView list = results.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // The results header shows the keyword that was searched.
        assertEquals("canvas", text(results.findViewById(R.id.tvFAQs)));
        // "canvas" matches two products. The second is the tote bag, whose details open with ID
        // "6".
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Canvas Tote Bag", text(row(list, 1).findViewById(R.id.tvLibraryTitle)));
        tap(row(list, 1).findViewById(R.id.img_photo));
        assertEquals("6", next(results, ProductDetailsActivity.class).getIntent().getStringExtra("ID"));

        // Sort opens a dialog, and its close icon dismisses it.
        tap(results, R.id.tvSort);
        Dialog sort = ShadowDialog.getLatestDialog();
        assertTrue(sort.isShowing());
        tap(sort.findViewById(R.id.imgClose));
        assertFalse(sort.isShowing());

        tap(results, R.id.tvFilter);
        FilterActivity filter = next(results, FilterActivity.class);
        RecyclerView sizes = filter.findViewById(R.id.llListSize);
        RecyclerView brands = filter.findViewById(R.id.llListBrand);
        // The filter screen lists one size and four brands, and its close icon finishes the
        // screen.
        assertEquals(1, sizes.getAdapter().getItemCount());
        assertEquals(4, brands.getAdapter().getItemCount());
        tap(filter, R.id.imgClose);
        assertTrue(filter.isFinishing());
    }

    @Test
    public void productDetailsSizeChipAndAddToCartPutTheItemInTheCartWithItsAttributes() throws Exception {
        login();
        MainActivity main = openMain();
        RecyclerView grid = tabView(main, "Home").findViewById(R.id.recycler);
        waitFor(() -> grid.getAdapter() != null);
        tap(row(grid, 0).findViewById(R.id.img_photo));
        ProductDetailsActivity details = next(main, ProductDetailsActivity.class);
        LinearLayout attributes = details.findViewById(R.id.llAttributes);
        // Attribute rows are built after the product loads, so the test waits for both rows before
        // reading the first one, Size.
        waitFor(() -> attributes.getChildCount() == 2);
        assertEquals("Classic Oxford Shirt", text(details.findViewById(R.id.tvLibraryTitle)));
        assertEquals("Size", text(attributes.getChildAt(0).findViewById(R.id.tvAttribName)));
        RecyclerView sizes = attributes.getChildAt(0).findViewById(R.id.rvValues);
        // Choosing the second size chip before adding is what makes the cart row read "Size: M".
        tap(row(sizes, 1).findViewById(R.id.tvSize));
        tap(details, R.id.tvAddToCart);
        waitFor(() -> "Item added to cart.".equals(lastToast()));

        // Back returns to MainActivity, where the Cart tab must list the item with its chosen
        // attribute.
        tap(details, R.id.imgBack);
        tap(main, R.id.llCart);
        RecyclerView cart = tabView(main, "Cart").findViewById(R.id.list);
        waitFor(() -> cart.getAdapter() != null);
        assertEquals("Classic Oxford Shirt", text(row(cart, 0).findViewById(R.id.tvLibraryTitle)));
        assertEquals("Size: M", text(row(cart, 0).findViewById(R.id.tvDetails)));
    }

    @Test
    public void wishlistFromProfileListsTheSavedItemOpensItAndRemovesIt() throws Exception {
        login();
        MainActivity main = openMain();
        RecyclerView grid = tabView(main, "Home").findViewById(R.id.recycler);
        waitFor(() -> grid.getAdapter() != null);
        // The second Home grid row is the product with ID "3", which later appears in the
        // wishlist.
        tap(row(grid, 1).findViewById(R.id.img_photo));
        ProductDetailsActivity details = next(main, ProductDetailsActivity.class);
        tap(details, R.id.tvAddToWishlist);
        waitFor(() -> "Item added to wishlist.".equals(lastToast()));
        tap(details, R.id.imgBack);

        tap(main, R.id.llProfile);
        tap(tabView(main, "Profile").findViewById(R.id.rlWishlist));
        WishlistActivity wishlist = next(main, WishlistActivity.class);
        RecyclerView list = wishlist.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Leather Derby Shoes", text(row(list, 0).findViewById(R.id.tvLibraryTitle)));
        tap(row(list, 0).findViewById(R.id.img_photo));
        assertEquals("3", next(wishlist, ProductDetailsActivity.class).getIntent().getStringExtra("ID"));
        // Removing the only wishlist item empties the list, and the blank view must then appear.
        tap(row(list, 0).findViewById(R.id.tvRemove));
        waitFor(() -> wishlist.findViewById(R.id.tvBlank).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
