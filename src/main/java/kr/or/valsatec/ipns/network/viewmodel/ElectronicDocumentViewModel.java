/*
 * Defines a ViewModel subclass that adds no fields or methods.
 */
package kr.or.valsatec.ipns.network.viewmodel;

import androidx.lifecycle.ViewModel;

public class ElectronicDocumentViewModel extends ViewModel {


}
