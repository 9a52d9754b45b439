/*
 * Gives typed access to the question TextView and the four option TextViews of the fragment_flavor
 * layout. inflate builds the view tree and passes its LinearLayout root to the private
 * constructor, which looks each child up once.
 */
package ai.turing.databinding;

import ai.turing.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of fragment_flavor, as the view binding generator writes it.
 */
public final class FragmentFlavorBinding {
  private final LinearLayout rootView;
  public final TextView tvOption1;
  public final TextView tvOption2;
  public final TextView tvOption3;
  public final TextView tvOption4;
  public final TextView tvQuestion;

  private FragmentFlavorBinding(LinearLayout rootView) {
    this.rootView = rootView;
    tvOption1 = rootView.findViewById(R.id.tv_option1);
    tvOption2 = rootView.findViewById(R.id.tv_option2);
    tvOption3 = rootView.findViewById(R.id.tv_option3);
    tvOption4 = rootView.findViewById(R.id.tv_option4);
    tvQuestion = rootView.findViewById(R.id.tv_question);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentFlavorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, and the
    // cast below needs that root. Attaching is therefore done by hand afterwards, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_flavor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentFlavorBinding((LinearLayout) root);
  }
}
