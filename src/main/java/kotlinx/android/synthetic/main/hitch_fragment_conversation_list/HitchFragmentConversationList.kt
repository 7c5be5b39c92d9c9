// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_fragment_conversation_list.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_fragment_conversation_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Fragment.rvConversation: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rvConversation)!!
