/*
 * Shows the dev menu in a RecyclerView as one flat list, where each non-empty category contributes
 * a header row followed by its options. Each row's view type is the option's getType code, which
 * selects both the layout and the holder class. Each holder then casts the bound option to the
 * matching option type. Text options are edited through an AlertDialog, booleans through a switch,
 * and actions run on click.
 */
package com.talnemex.tools.dev.menu;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talnemex.tools.dev.R;
import com.talnemex.tools.dev.menu.options.ActionOption;
import com.talnemex.tools.dev.menu.options.EditableBooleanOption;
import com.talnemex.tools.dev.menu.options.EditableTextOption;
import com.talnemex.tools.dev.menu.options.TextOption;

import java.util.ArrayList;
import java.util.Collection;

public class DevMenuAdapter extends RecyclerView.Adapter<DevMenuAdapter.BaseHolder> {

    /**
     * Built once in the constructor. Options or categories added to DevMenu later do not appear
     * until a new adapter is created.
     */
    private final ArrayList<DevOption> mItems = new ArrayList<>();

    public DevMenuAdapter() {
        for (final DevCategory category: DevMenu.getInstance().getCategories()) {
            final Collection<DevOption> options = category.getOptions();
            // Empty categories are skipped entirely, header included.
            if (!options.isEmpty()) {
                mItems.add(new Header(category.getTitleRes()));
                for (final DevOption option : options) {
                    mItems.add(option);
                }
            }
        }
    }

    /**
     * Inflates with the parent so its layout params apply, but does not attach the view;
     * RecyclerView attaches it itself.
     */
    @Override
    public BaseHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(getLayoutId(viewType), parent, false);
        return createHolder(view, viewType);
    }

    /**
     * Unknown type codes fall back to the header layout, which matches the fallback in
     * createHolder, so the layout and holder stay consistent.
     */
    private int getLayoutId(final int viewType) {
        switch (viewType) {
            case DevOption.TYPE_HEADER: return R.layout.dev_menu_header;
            case DevOption.TYPE_EDITABLE_TEXT: return R.layout.dev_menu_editable_text;
            case DevOption.TYPE_TEXT: return R.layout.dev_menu_text;
            case DevOption.TYPE_ACTION: return R.layout.dev_menu_action;
            case DevOption.TYPE_EDITABLE_BOOLEAN: return R.layout.dev_menu_editable_boolean;
        }
        return R.layout.dev_menu_header;
    }

    private BaseHolder createHolder(final View view, final int viewType) {
        switch (viewType) {
            case DevOption.TYPE_EDITABLE_TEXT: return new EditableTextHolder(view);
            case DevOption.TYPE_TEXT: return new TextHolder(view);
            case DevOption.TYPE_ACTION: return new ActionHolder(view);
            case DevOption.TYPE_EDITABLE_BOOLEAN: return new EditableBooleanHolder(view);
            case DevOption.TYPE_HEADER: return new HeaderHolder(view);
        }
        return new HeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseHolder holder, final int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // The type code doubles as the RecyclerView view type, so a holder is only given rows of
        // the type it was created for.
        return mItems.get(position).getType();
    }

    /**
     * Synthetic row that carries only a category title, giving headers a place in the same list as
     * real options.
     */
    private static final class Header extends DevOption {

        public Header(final int titleRes) {
            super(titleRes);
        }

        @Override
        public int getType() {
            return TYPE_HEADER;
        }
    }

    public static abstract class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View view) {
            super(view);
        }

        public abstract void bind(DevOption item);
    }

    private static final class HeaderHolder extends BaseHolder {

        private final TextView mHeader;

        public HeaderHolder(View view) {
            super(view);
            mHeader = view.findViewById(R.id.text);
        }

        @Override
        public void bind(final DevOption item) {
            // As in every holder, the type is checked before the cast; a row of another type
            // leaves the view as it was.
            if (item.getType() == DevOption.TYPE_HEADER) {
                final Header header = (Header) item;
                mHeader.setText(header.getTitleRes());
            }
        }
    }

    /**
     * Row showing a title and the option's display text. Clicking opens an edit dialog prefilled
     * with the option's raw value.
     */
    private static final class EditableTextHolder extends BaseHolder implements View.OnClickListener {

        private final TextView mHeader;
        private final TextView mText;
        private EditableTextOption mOption;

        public EditableTextHolder(View view) {
            super(view);
            mHeader = view.findViewById(R.id.header);
            mText = view.findViewById(R.id.text);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(final DevOption item) {
            if (item.getType() == DevOption.TYPE_EDITABLE_TEXT) {
                mOption = (EditableTextOption) item;
                mHeader.setText(mOption.getTitleRes());
                updateValue();
            }
        }

        private void updateValue() {
            // Shows getText, which is read separately from the getValue placed in the editor.
            mText.setText(mOption.getText());
        }

        @Override
        public void onClick(final View view) {
            // Inflated through DialogHelper so the dialog content uses the resolved alert dialog
            // theme rather than the activity theme.
            final View dialogView = DialogHelper.inflateDialogView(view.getContext(), R.layout.dev_menu_edit_dialog);
            final EditText editText = dialogView.findViewById(R.id.edit_text);
            editText.setText(mOption.getValue());
            // Places the cursor after the prefilled text.
            editText.setSelection(editText.getText().length());
            // The dialog has only an OK button, so dismissing it any other way keeps the old
            // value.
            new AlertDialog.Builder(view.getContext())
                    .setView(dialogView)
                    .setTitle(mOption.getTitleRes())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the edited text, then redraws the row from the option.
                            mOption.setValue(editText.getText().toString());
                            updateValue();
                        }
                    })
                    .show();
        }
    }

    /**
     * Read-only row: the title plus the option's text, with no click handling.
     */
    private static final class TextHolder extends BaseHolder {

        private final TextView mHeader;
        private final TextView mText;

        public TextHolder(View view) {
            super(view);
            mHeader = view.findViewById(R.id.header);
            mText = view.findViewById(R.id.text);
        }

        @Override
        public void bind(final DevOption item) {
            if (item.getType() == DevOption.TYPE_TEXT) {
                final TextOption option = (TextOption) item;
                mHeader.setText(option.getTitleRes());
                mText.setText(option.getText());
            }
        }
    }

    private static final class ActionHolder extends BaseHolder {

        private final TextView mText;

        public ActionHolder(View view) {
            super(view);
            mText = view.findViewById(R.id.text);
        }

        @Override
        public void bind(final DevOption item) {
            if (item.getType() == DevOption.TYPE_ACTION) {
                final ActionOption action = (ActionOption) item;
                mText.setText(action.getTitleRes());
                // The listener is replaced on every bind, so a recycled view always runs the
                // action of the row it currently shows.
                mText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        action.run();
                    }
                });
            }
        }
    }

    /**
     * Switch row whose label is the option title.
     */
    private static final class EditableBooleanHolder extends BaseHolder {

        private final SwitchCompat mSwitcher;

        public EditableBooleanHolder(View view) {
            super(view);
            mSwitcher = view.findViewById(R.id.switcher);
        }

        @Override
        public void bind(final DevOption item) {
            if (item.getType() == DevOption.TYPE_EDITABLE_BOOLEAN) {
                final EditableBooleanOption option = (EditableBooleanOption) item;
                // The old listener is detached before setChecked. Otherwise, binding a recycled
                // row would fire the previous option's listener and write this row's state into
                // that option.
                mSwitcher.setOnCheckedChangeListener(null);
                update(option);
                mSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton compoundButton, final boolean value) {
                        // After the value is written, the switch is redrawn from the option, so it
                        // shows what was actually stored.
                        option.setValue(value);
                        update(option);
                    }
                });
            }
        }

        private void update(final EditableBooleanOption option) {
            mSwitcher.setText(option.getTitleRes());
            mSwitcher.setChecked(option.getValue());
        }
    }
}
