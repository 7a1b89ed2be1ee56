package cc.jalnotra.jy365.fragment;

import android.support.v4.app.Fragment;

/**
 * The study tab's place in MainActivity; nothing opens it.
 */
public class StudyFragment extends Fragment {
}
