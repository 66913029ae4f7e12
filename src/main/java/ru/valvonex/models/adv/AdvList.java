/*
 * Holds the ads of one ad block. The constructor turns each JSON object in the array back into a
 * string and parses it into an Adv through JacksonJsoner. A null array, like the no-arg
 * constructor, leaves the shared empty EMPTY_ADVS array.
 */
package ru.valvonex.models.adv;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.StringUtils;

public final class AdvList {

	@Value
	public AdvBlockType blockType;

	public static final Adv[] EMPTY_ADVS = {};

	@Value
	public Adv[] advs;

	public AdvList() {
		advs = EMPTY_ADVS;
	}

	public AdvList(AdvBlockType blockType, JSONArray advs) throws JSONException, IOException {
		this.blockType = blockType;

		if (advs != null) {
            int cnt = advs.length();
            this.advs = new Adv[cnt];
            String advType = Adv.getAdvType(blockType);

            for (int i = 0; i < cnt; i++) {
                String sAdv = advs.getJSONObject(i).toString();

                this.advs[i] = JacksonJsoner.read(sAdv, Adv.class);

                // Set after parsing, so any type read from the ad's own JSON is replaced by the
                // block's type string; isClickable is true when link or phone is non-blank.
                this.advs[i].type = advType;
                this.advs[i].isClickable = StringUtils.nonBlank(this.advs[i].link) || StringUtils.nonBlank(this.advs[i].phone);
            }
        } else {
            this.advs = EMPTY_ADVS;
        }
	}
}
