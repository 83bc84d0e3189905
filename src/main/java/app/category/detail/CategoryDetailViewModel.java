/*
 * Holds two observable values for a category detail screen: the category itself and its product
 * list. Both stay empty until a value is posted.
 */
package app.category.detail;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.catalog.model.Category;
import app.catalog.model.Product;

import java.util.ArrayList;

public final class CategoryDetailViewModel extends ViewModel {
    public final MutableLiveData<Category> details = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<Product>> links = new MutableLiveData<>();
}
