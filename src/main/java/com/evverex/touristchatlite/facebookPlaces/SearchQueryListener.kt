/*
 * Search listener that reports both submit and text-change events as handled without using the
 * query.
 */
package com.evverex.touristchatlite.facebookPlaces

import androidx.appcompat.widget.SearchView

class SearchQueryListener : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        return true
    }
}
