/*
 * Binds carrier quotes (OrderPriceEntity) to rows showing driver name, vehicle model with length
 * and load capacity, price and plate number. Rows are reused through a Holder stored in the view
 * tag. The two buttons do no work themselves: each click posts a Message carrying the row's entity
 * to the Handler passed in by the caller, with what 1 for the choose button and what 2 for the
 * call button, and that Handler decides what happens.
 */
package com.lanbedor.logistics.goods.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.OrderPriceEntity;
import com.lanbedor.logistics.goods.view.CacheView;

import java.util.List;

public class OrderPriceListAdapter extends BaseAdapter {
    public List<OrderPriceEntity> datas;
    public LayoutInflater inflater = null;
    Context context;
    Handler handler;

    public OrderPriceListAdapter(Context context, List<OrderPriceEntity> datas, Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.context = context;
        this.handler = handler;
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.order_price_list_item, null);
            holder.cvImage = (CacheView) convertView.findViewById(R.id.cvImage);
            holder.tvCarNo = (TextView) convertView.findViewById(R.id.tvCarNo);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.btnCall = (Button) convertView.findViewById(R.id.btnCall);
            holder.btnChoose = (Button) convertView.findViewById(R.id.btnChoose);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final OrderPriceEntity orderPriceEntity = datas.get(position);
        holder.tvName.setText("司机：" + orderPriceEntity.getName());
        // Hidden first so that a recycled row whose new item has neither length nor capacity does
        // not keep the previous item's info line.
        holder.tvInfo.setVisibility(View.GONE);
        // The three checks run in order and each overwrites the text, so with both values set the
        // last block wins, e.g. longness 420 and capacity 5000 give "<model> 4.2米  5.0吨"; with
        // only one set, only that one appears.
        if (orderPriceEntity.getLoadCapacity() != null) {
            holder.tvInfo.setVisibility(View.VISIBLE);
            holder.tvInfo.setText(orderPriceEntity.getModelName() + " " + (orderPriceEntity.getLoadCapacity() / 1000D) + "吨");
        }
        if (orderPriceEntity.getLongness() != null) {
            holder.tvInfo.setVisibility(View.VISIBLE);
            holder.tvInfo.setText(orderPriceEntity.getModelName() + " " + (orderPriceEntity.getLongness() / 100D) + "米  ");
        }
        if (orderPriceEntity.getLoadCapacity() != null && orderPriceEntity.getLongness() != null) {
            holder.tvInfo.setVisibility(View.VISIBLE);
            holder.tvInfo.setText(orderPriceEntity.getModelName() + " " + (orderPriceEntity.getLongness() / 100D) + "米  " + (orderPriceEntity.getLoadCapacity() / 1000D) + "吨");
        }
        // Stored in hundredths, so 150000 shows as "1500.0元".
        holder.tvPrice.setText(orderPriceEntity.getPayCarriage() / 100D + "元");
        holder.tvCarNo.setText(orderPriceEntity.getPlateNumber() + "");
        // Listeners are set again on every bind so a recycled row's buttons send this row's
        // entity, captured through the final local, not the entity it showed before.
        holder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Handler.sendMessage queues the message on the Handler's looper thread; what 2
                // lets the receiver tell the call button from the choose button.
                Message msg = new Message();
                msg.obj = orderPriceEntity;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        });
        holder.btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // what 1 marks the choose button; obj again carries the quoted entity.
                Message msg = new Message();
                msg.obj = orderPriceEntity;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    static class Holder {
        CacheView cvImage;
        TextView tvCarNo, tvPrice, tvName, tvInfo;
        Button btnChoose, btnCall;
    }

}
