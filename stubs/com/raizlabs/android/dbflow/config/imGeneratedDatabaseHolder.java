// Stands in for what DBFlow's annotation processor (not served) writes for the imbundle module:
// the holder that lists its database and tables.
package com.raizlabs.android.dbflow.config;

import com.cytavel.imbundle.db.ImDatabase;
import com.cytavel.imbundle.db.table.ImConversation;
import com.cytavel.imbundle.db.table.ImMessage;

public final class imGeneratedDatabaseHolder extends DatabaseHolder {

    public imGeneratedDatabaseHolder() {
        putDatabase(ImDatabase.class, ImConversation.class, ImMessage.class);
    }
}
