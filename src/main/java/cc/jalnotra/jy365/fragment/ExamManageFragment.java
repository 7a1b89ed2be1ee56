package cc.jalnotra.jy365.fragment;

import android.support.v4.app.Fragment;

/**
 * The type of a field of MainActivity; nothing opens it.
 */
public class ExamManageFragment extends Fragment {
}
