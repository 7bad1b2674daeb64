/*
 * View model whose only state is a public greeting string set at construction.
 */
package kr.or.valsatec.ipns.network.viewmodel;

import androidx.lifecycle.ViewModel;

public class MainActivityViewModel extends ViewModel {

    public String greet;

    public MainActivityViewModel() {
        this.greet = "Hello World!!!!!!";
    }

}
