/*
 * Holds the asks and bids of one order book decoded from an OrderBookMsg. readFrom clears both
 * lists. It then builds an AskOrder for each entry in the message's ask list and a BidOrder for
 * each entry in its bid list. The class is chosen by the list an entry came from, not by a type
 * field. size adds both list lengths.
 */
package app.market2;

import app.codec.MessageCodec;
import app.messages.HeaderInfo.OrderBookMsg;
import app.messages.HeaderInfo.OrderMsg;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * Стакан заказов на бирже
 */
public class OrderBook implements OrderBookView, MessageCodec<OrderBookMsg> {

	/**
	 * Коллекция запросов
	 */
	private List<BidOrder> bids = new ArrayList<>();
	
	/**
	 * Коллекция предложений
	 */
	private List<AskOrder> asks = new ArrayList<>();
	
	@Override
	public List<AskOrder> getAsks() {
		return asks;
	}

	@Override
	public List<BidOrder> getBids() {
		return bids;
	}
	
	@Override
	public void readFrom(OrderBookMsg msg) {
		
		clearOrders();
		
		for(OrderMsg s : msg.getAsksList()) {
			// Entries from the ask list always become AskOrder, whatever type the message entry
			// itself carries.
			StockOrder o = new AskOrder();
			o.readFrom(s);
			this.asks.add((AskOrder) o);
		}
		
		for(OrderMsg s : msg.getBidsList()) {
			StockOrder o = new BidOrder();
			o.readFrom(s);
			this.bids.add((BidOrder) o);
		}
		
	}
	
	@Override
	public OrderBookMsg parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return OrderBookMsg.parseFrom(bytes);
	}

	/**
	 * Очистить список заказов в стакане
	 */
	public void clearOrders() {
		this.bids.clear();
		this.asks.clear();
	}

	@Override
	public int size() {
		// For example, 3 bids and 2 asks give 5.
		return bids.size() + asks.size();
	}
}
