package i.f.i.w;

import androidx.appcompat.app.AppCompatActivity;

public class SanyoAndroid extends AppCompatActivity {
}
