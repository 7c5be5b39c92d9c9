/*
 * Renders contacts as a sectioned list. addSource inserts a letter header row wherever the first
 * letter of the name changes, and each row's view type decides whether it shows a header or a
 * contact with an invite button. The header state persists across calls, so paged batches continue
 * the previous section instead of repeating its letter.
 */
package com.cytavel.userbundle.business.contact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class InvitePhoneContactAdapter extends BaseListAdapter<ContactInfo, BaseListAdapter.ViewHolder> {

    /**
     * Holds the letter of the last header added. It starts as null, so the very first contact
     * always gets a header, and it is never reset.
     */
    public String lastLetter = null;

    @Override
    public void addSource(List<ContactInfo> source) {
        List<ContactInfo> allContact = new ArrayList<>();
        // For example, an empty adapter given [Ann A, Amy A, Bob B] stores [A, Ann, Amy, B, Bob],
        // and a later batch [Ben B, Cat C] appends [Ben, C, Cat]. A letter that returns after a
        // different letter gets a second header, so batches must arrive grouped by letter.
        for(int i = 0; i < source.size(); i++){
            ContactInfo info = source.get(i);
            String curLetter = info.getFirstLetterOfName();
            if(lastLetter == null || !lastLetter.equals(curLetter)){
                allContact.add(ContactInfo.createCharacterInfo(curLetter));
                lastLetter = curLetter;
            }
            allContact.add(info);
        }

        super.addSource(allContact);
    }

    @Override
    public int getItemViewType(int position) {
        // 0 first character
        // 1 user item
        ContactInfo item = getItem(position);
        // Rows without a mobile phone are treated as headers, so every contact row needs a number
        // to render as a contact.
        if(item.getMobilePhone() == null){
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // The two types match the header and contact layouts created in onCreateHolder.
        return 2;
    }

    @Override
    public ViewHolder onCreateHolder(int type, ViewGroup parent) {
        if (type == 0) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_invite_phone_alpha, parent, false);
            return new AlphaViewHolder(root);
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_invite_phone_contact, parent, false);
            return new ContactUserViewHolder(root);
        }
    }

    @Override
    public void onViewHolderUpdate(ViewHolder viewHolder, int position) {
        // Header rows show their user-name field as the letter text.
        if (getItemViewType(position) == 0) {
            ((AlphaViewHolder)viewHolder).bindAlphaText(getItem(position).getUserName());
        } else {
            ((ContactUserViewHolder) viewHolder).bind(getItem(position), position);
        }
    }

    public class AlphaViewHolder extends ViewHolder {
        public TextView alphaText;
        public AlphaViewHolder(View itemView) {
            super(itemView);
            alphaText = itemView.findViewById(R.id.invite_contact_alpha);
        }

        public void bindAlphaText(String text) {
            alphaText.setText(text);
        }
    }

    public class ContactUserViewHolder extends ViewHolder {
        public TextView userNameView;
        public TextView inviteView;

        public ContactUserViewHolder(View itemView) {
            super(itemView);
            this.userNameView = itemView.findViewById(R.id.contact_info_user_name);
            this.inviteView = itemView.findViewById(R.id.invite_contact_tv);
        }

        public void bind(final ContactInfo info, int position) {
            userNameView.setText(info.getUserName());
            // Flag 0 hides the button, flag 2 shows a disabled "registered" label, and any other
            // value shows the invite button.
            if (info.getFlag() == 0) {
                inviteView.setVisibility(View.GONE);
            } else if (info.getFlag() == 2) {
                inviteView.setVisibility(View.VISIBLE);
                inviteView.setText(inviteView.getContext().getResources().getString(R.string.str_phone_contact_registered));
                inviteView.setEnabled(false);
            } else {
                inviteView.setVisibility(View.VISIBLE);
                inviteView.setText(inviteView.getContext().getResources().getString(R.string.str_phone_contact_can_invite));
                inviteView.setEnabled(true);
                // A new listener is set on each bind because recycled holders change contacts. The
                // click re-checks that the flag is 1 and that a listener is set, so other flags
                // show the button but never send an invite.
                inviteView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (listener != null && info.getFlag() == 1) {
                            listener.onInvite(info);
                        }
                    }
                });
            }
        }
    }

    /**
     * Set by the hosting screen; while it is null, invite clicks do nothing.
     */
    public InvitePhoneContactAdapter.InvitePhoneContactListener listener;

    public void setListener(InvitePhoneContactAdapter.InvitePhoneContactListener listener) {
        this.listener = listener;
    }

    public interface InvitePhoneContactListener {
        void onInvite(ContactInfo info);
    }

}
