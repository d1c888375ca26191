/*
 * Shows one bus trip per row. onCreateViewHolder inflates a row, and its holder looks up the seven
 * text views once. onBindViewHolder then copies the Movie at the given position into them.
 * getItemCount sets the range of positions RecyclerView will ask for.
 */
package com.dalrirex.mmbus.search_result;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrirex.mmbus.R;

import java.util.List;

/**
 * Binds the search results to movie_list_row. It holds the caller's list by reference, so the
 * owner must notify after changing it.
 */
public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {

    private List<Movie> moviesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The names follow the row layout ids, not the content: year shows the route, genre the
         * board time and seat the seats left.
         */
        public TextView title, year, genre, dropTime, price, seat, duration;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            genre = view.findViewById(R.id.genre);
            year = view.findViewById(R.id.year);
            dropTime = view.findViewById(R.id.dropTime);
            price = view.findViewById(R.id.price);
            seat = view.findViewById(R.id.seat);
            duration = view.findViewById(R.id.duration);
        }
    }

    public MoviesAdapter(List<Movie> moviesList) {
        this.moviesList = moviesList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false keeps the new row out of parent, because RecyclerView attaches it itself,
        // while parent still supplies its layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movie_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // position stays below getItemCount, so a list shrunk without notifying can make get throw
        // IndexOutOfBoundsException.
        Movie movie = moviesList.get(position);
        holder.title.setText(movie.getBus_name());
        // For example, board point Yangon and drop point Mandalay show as "Yangon => Mandalay".
        holder.year.setText(movie.getBoard_point() + " => " + movie.getDrop_point());
        holder.genre.setText(movie.getBoard_time());
        holder.dropTime.setText(movie.getDrop_time());
        // The labels are fixed English text joined to the values, which is why SetTextI18n is
        // suppressed.
        holder.price.setText("Price: " + movie.getFare());
        holder.seat.setText("Seats left: " + movie.getExistseat());
        holder.duration.setText(movie.getDuration());
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
