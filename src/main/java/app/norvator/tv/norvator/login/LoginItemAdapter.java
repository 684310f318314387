/*
 * Renders LoginItem entries as text rows for an ArrayAdapter-backed list. Each row comes from the
 * given layout resource, whose root must be a TextView. Its text is the label that the
 * LoginViewReferences object supplies for the item at that position.
 */
package app.norvator.tv.norvator.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import loginview.LoginItem;
import loginview.LoginViewReferences;

class LoginItemAdapter extends ArrayAdapter<LoginItem> {
    private final int resource;
    private LoginViewReferences loginViewReferences;
    private LayoutInflater inflater;

    LoginItemAdapter(Context context, int resource, List<LoginItem> items, LoginViewReferences loginViewReferences) {
        super(context, resource, items);
        this.inflater = LayoutInflater.from(getContext());
        this.resource = resource;
        this.loginViewReferences = loginViewReferences;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is, and only a missing row is inflated. Passing false
        // leaves attaching the row to parent to the adapter view.
        if (convertView == null) {
            convertView = inflater.inflate(this.resource, parent, false);
        }

        LoginItem item = getItem(position);

        if (item != null) {
            TextView textView = (TextView) convertView;
            textView.setText(loginViewReferences.getLabel(item));
        }
        return convertView;
    }
}
