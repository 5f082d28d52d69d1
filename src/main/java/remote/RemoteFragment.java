package remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cysalin.tvremote.sanyo.R;

/**
 * Where the user gives the TV's address on the local network. The address is kept in the app's
 * preferences and put back when the fragment opens again; the remotes read it from ipAddress.
 */
public class RemoteFragment extends Fragment {
    public static String ipAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote, container, false);
        SharedPreferences prefs = requireContext().getSharedPreferences("tv_address", Context.MODE_PRIVATE);
        EditText field = view.findViewById(R.id.ip_address);
        ipAddress = prefs.getString("tv_address_ip", null);
        field.setText(ipAddress);
        view.findViewById(R.id.connect).setOnClickListener(v -> {
            String address = field.getText().toString().trim();
            if (address.isEmpty()) {
                Toast.makeText(getContext(), R.string.text_enter_address, Toast.LENGTH_SHORT).show();
                return;
            }
            ipAddress = address;
            prefs.edit().putString("tv_address_ip", address).apply();
            Toast.makeText(getContext(), getString(R.string.text_tv_set, address), Toast.LENGTH_SHORT).show();
        });
        return view;
    }
}
