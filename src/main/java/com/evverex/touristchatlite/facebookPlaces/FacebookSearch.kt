/*
 * Screen for searching places that shows its layout and title, then puts a SearchView in the
 * options menu with a query listener attached.
 */
package com.evverex.touristchatlite.facebookPlaces

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import com.evverex.she.hire.tbf.R

class FacebookSearch : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_facebook_search)
        setTitle(R.string.searchPlace)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.facebook_search, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // The cast requires the action_search item's action view to be the AppCompat SearchView,
        // or a ClassCastException is thrown.
        val searchView = searchItem.actionView as SearchView

        searchView.setOnQueryTextListener(SearchQueryListener())
        return super.onCreateOptionsMenu(menu)
    }
}
