package app.norvator.tv.norvator.tvapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.norvator.tv.norvator.R

/**
 * The home screen of a logged-in user: hosts the pages of the TV API navigation in its
 * fragment container.
 */
class TVApiMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tvapi_main)
    }
}
