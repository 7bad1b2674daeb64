/*
 * Shows the guide screen for biometric registration inside MagicDidBioRegActivity and passes its
 * two button taps to that activity. The view binding is created in onCreateView, the buttons get
 * their listeners in onViewCreated, and the binding is cleared in onDestroyView, so the binding is
 * usable only between those calls. The host reference is taken in onAttach and cleared in
 * onDetach. If any other activity hosts this fragment, the cast in onAttach throws
 * ClassCastException.
 */
package kr.or.valsatec.wbm.activity.DidBio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.binding.FragmentLoginFingerGuideBinding;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BioRegGuideFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BioRegGuideFragment extends Fragment {

    /**
     * Host activity, set in onAttach and null again after onDetach.
     */
    MagicDidBioRegActivity activity;
    /**
     * The host activity assigns this directly before it commits the fragment. It is not in the
     * arguments bundle, so a fragment that the framework re-creates starts with it null.
     */
    public String userDid; //유저아이디
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    private FragmentLoginFingerGuideBinding binding;

    public BioRegGuideFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BioRegGuideFragment.
     */
    public static BioRegGuideFragment newInstance(String param1, String param2) {
        // Arguments go through a Bundle so that the framework can rebuild the fragment with the
        // no-arg constructor and onCreate still finds them.
        BioRegGuideFragment fragment = new BioRegGuideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (MagicDidBioRegActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor, as the host
        // does. In that case both params stay null.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentLoginFingerGuideBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the old view hierarchy be collected while this fragment
        // instance outlives its view.
        binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The use button starts the library's private-key biometric registration on the
                // host, which reports its outcome itself.
                MagicDidBioRegActivity activity = ((MagicDidBioRegActivity) getActivity());
                activity.registerBiometricInfo();
            }
        });

        binding.laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the whole host activity without calling setResult, so the caller receives
                // the default RESULT_CANCELED.
                getActivity().finish();
            }
        });
    }

}
