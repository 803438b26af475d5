package com.melnorel.massageapplication;

import org.junit.Before;

/** Job tests that need a signed-in client in Shenzhen and an approved technician nearby. */
public abstract class ClientAndTechnicianTest extends AppTest {
    protected String clientToken;
    protected String techToken;
    protected String techName;

    @Before
    public void clientAndTechnician() throws Exception {
        String phone = newPhone();
        // The name ends with the phone's tail from index 7, so each test's technician is told
        // apart by text in lists.
        techName = "技师" + phone.substring(7);
        techToken = technician(phone, "secret1", techName);
        clientToken = client(newPhone(), "secret1");
        signedIn("User", clientToken);
        deviceAt(22.55, 113.94, "广东省深圳市南山区科技园", "深圳市", "南山区");
    }
}
