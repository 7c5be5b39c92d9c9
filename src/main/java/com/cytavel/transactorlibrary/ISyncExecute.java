package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;

/** A command that another module runs at once and that answers with a Bundle. */
public interface ISyncExecute {

    Bundle execute(Context context, Bundle bundle);
}
